package com.alsavo.ui.listview;

import android.view.View;

/**
 * One row of a DataAdapter's list.
 */
public abstract class ViewHolder {

    /** The row's view. */
    public View holder;

    /** Shows the data of the row at that position. */
    public abstract void setData(int position, Object data);
}
