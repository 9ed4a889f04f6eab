/*
 * Base fragment for one module of the main screen: the subclass supplies the view and reads its
 * module through the index argument.
 */
package com.alsavo.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.activity.DDBaseSimpleFragment;

/**
 * A fragment that shows a module of the main screen.
 */
public abstract class DDBaseModuleFragment extends DDBaseSimpleFragment {

    /** Argument: the index of the shown module in DDConfig.moduleList. */
    public static final String MODULE_INDEX = "module_index";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentView(inflater);
    }

    protected abstract View getContentView(LayoutInflater inflater);

    protected DDModule getModule() {
        // Arguments must be set, as switchModule does; a missing index reads as 0, the first
        // module.
        return DDConfig.moduleList.get(getArguments().getInt(MODULE_INDEX));
    }
}
