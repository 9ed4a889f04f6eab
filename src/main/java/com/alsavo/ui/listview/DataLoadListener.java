/*
 * Callback that a ListViewLayout calls to fetch its first or next page.
 */
package com.alsavo.ui.listview;

/**
 * Loads the data of a list: the first page on a refresh, the next page otherwise.
 */
public interface DataLoadListener<T> {

    void onLoadData(T t, boolean isRefresh);
}
