/*
 * Adds two list hooks to TextView: init caps the line count from the text config and ends overflow
 * with an ellipsis, and setValue shows the same string either as plain text or rendered as
 * legacy-mode HTML.
 */
package com.alsavo.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsavo.commons.config.DDListConfig;

/**
 * A text of a list item, set up by the list's settings.
 */
public class DDTextView extends TextView {

    public DDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cuts the text at the configured number of lines. */
    public void init(DDListConfig.TextConfig config) {
        setMaxLines(config.lineNum);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shows the value, read as HTML when isHtml. */
    public void setValue(String value, boolean isHtml) {
        setText(isHtml ? Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY) : value);
    }
}
