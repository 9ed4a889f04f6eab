package com.alsavo.ui.listview;

/**
 * Makes the holder of a new row.
 */
public interface ViewHolderDelegate {

    ViewHolder getItemView();
}
