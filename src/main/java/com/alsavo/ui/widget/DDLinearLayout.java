/*
 * Nothing changes until init is called; it sets only left and right padding from the list config,
 * scaled through DDScreenUtils.to320, and keeps the top and bottom padding the layout already had.
 */
package com.alsavo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * The box of a list item, padded by the list's settings.
 */
public class DDLinearLayout extends LinearLayout {

    public DDLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(DDListConfig config) {
        setPadding(DDScreenUtils.to320(config.itemPaddingLeft), getPaddingTop(), DDScreenUtils.to320(config.itemPaddingRight), getPaddingBottom());
    }
}
