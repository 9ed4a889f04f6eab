/*
 * A DataAdapter over PageListDetailBean rows that uses a PageItemSeekhelp holder for every row. It
 * reports each row's showType as its view type, so the list recycles holders only among rows of
 * the same type.
 */
package com.alsavo.app.mc2;

import android.content.Context;

import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.app.mc2.widget.PageItemSeekhelp;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;

import java.util.List;

/**
 * The member page's rows, with a view type for each showType.
 */
public class HomePageAdapter extends DataAdapter {

    public HomePageAdapter(final Context context, List<PageListDetailBean> rows) {
        super(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new PageItemSeekhelp(context);
            }
        });
        // A null list leaves the adapter empty.
        if (rows != null) {
            appendData(rows);
        }
    }

    @Override
    public int getViewTypeCount() {
        return SeekhelpUtil.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // showType must lie from 0 to TYPE_COUNT - 1, as Android requires of view types.
        return ((PageListDetailBean) getItem(position)).showType;
    }
}
