/*
 * Base list row that keeps the context, module and list settings it was made with; setData stores
 * the row's DDListItemBean for subclasses to draw.
 */
package com.alsavo.ui.base;

import android.content.Context;
import android.view.View;

import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.widget.DDLinearLayout;

/**
 * A row of a list module. A subclass inflates its layout into holder and fills the views of this
 * class too, with Injection.initWithSuperclasses, before it calls initView.
 */
public class DDBaseItemView extends ViewHolder {
    @InjectByName
    protected DDLinearLayout item_root;
    @InjectByName
    protected View extends_layout;
    @InjectByName
    protected View indexpic_layout;

    protected Context mContext;
    protected DDModule mModule;
    protected DDListConfig mListConfig;
    protected DDListItemBean mListItemBean;

    /**
     * Only stores settings; the injected views stay null until the subclass has inflated holder
     * and filled them.
     */
    public DDBaseItemView(Context context, DDModule module, DDListConfig listConfig) {
        mContext = context;
        mModule = module;
        mListConfig = listConfig;
    }

    /** Hides the extend row, which setData shows when the list has one. */
    protected void initView() {
        extends_layout.setVisibility(View.GONE);
    }

    @Override
    public void setData(int position, Object data) {
        // Data must be a DDListItemBean or the cast throws; a subclass that overrides setData
        // calls this to keep mListItemBean current.
        mListItemBean = (DDListItemBean) data;
    }
}
