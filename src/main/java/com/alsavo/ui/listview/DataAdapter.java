/*
 * Adapter over a flat list of rows that grows as pages are appended and empties on refresh; each
 * row view is built once by the delegate and reused together with its holder.
 */
package com.alsavo.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows are ViewHolders made by its delegate, one for each row view.
 */
public class DataAdapter extends BaseAdapter {

    private final ViewHolderDelegate delegate;

    private final ArrayList<Object> data = new ArrayList<Object>();

    public DataAdapter(ViewHolderDelegate delegate) {
        this.delegate = delegate;
    }

    public void appendData(List<?> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = delegate.getItemView();
            // The tag links a recycled view back to its holder, so the delegate runs only for new
            // views.
            viewHolder.holder.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Called for new and recycled rows alike, so setData must set every view of the row.
        viewHolder.setData(position, data.get(position));
        return viewHolder.holder;
    }
}
