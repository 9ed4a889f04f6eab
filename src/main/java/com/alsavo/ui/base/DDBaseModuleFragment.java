package com.alsavo.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.ui.activity.DDBaseSimpleFragment;

/**
 * A fragment that shows a module of the main screen.
 */
public abstract class DDBaseModuleFragment extends DDBaseSimpleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentView(inflater);
    }

    protected abstract View getContentView(LayoutInflater inflater);
}
