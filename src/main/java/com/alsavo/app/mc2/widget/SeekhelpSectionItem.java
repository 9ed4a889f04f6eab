/*
 * A padded TextView showing a section's name, with a check mark after it when isChoose is set.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * A section row; the chosen section is marked.
 */
public class SeekhelpSectionItem extends ViewHolder {

    public SeekhelpSectionItem(Context context) {
        holder = new TextView(context);
        int padding = DDScreenUtils.toDip(12);
        holder.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setData(int position, Object data) {
        // The text is reset on every bind, so a recycled row loses a mark that the new section
        // does not have.
        SeekhelpSectionBean section = (SeekhelpSectionBean) data;
        ((TextView) holder).setText(section.isChoose ? section.name + "  ✓" : section.name);
    }
}
