/*
 * Builds a ListViewLayout whose adapter shows rows of ItemView4 cells, and serves as its
 * DataLoadListener. Each load fetches one page of the module's items and keeps every item fetched
 * so far in items. It then regroups them into rows of eachLineCount and refills the adapter. A
 * refresh starts from zero and replaces the items, while loading more asks from items.size(), so
 * the server offset is the count already held. module is read in getContentView and must be set
 * before any load runs or any row is made.
 */
package com.alsavo.app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A list module: the module's items from the server, eachLineCount ItemView4s in each row.
 */
public class ListModuleFragment extends DDBaseModuleFragment implements DataLoadListener<ListViewLayout> {
    /**
     * Number of items asked for in each request; a page shorter than this means the server has no
     * more, which turns pull-to-load off.
     */
    private static final int PAGE_COUNT = 10;
    private DDModule module;
    /**
     * Every item loaded so far, in server order; the adapter holds only the rows built from it.
     */
    private final ArrayList<DDListItemBean> items = new ArrayList<>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Set before the adapter and firstLoad, since ItemRow and onLoadData both read
        // module.listConfig.
        module = getModule();
        ListViewLayout listView = new ListViewLayout(mContext, null);
        listView.setListLoadCall(this);
        listView.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new ItemRow();
            }
        }));
        listView.firstLoad();
        return listView;
    }

    @Override
    public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
        final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("list/" + module.id);
        // A refresh asks from 0; loading more asks from the count already held, so 20 items held
        // gives start=20.
        builder.add("start", isRefresh ? 0 : items.size());
        builder.add("count", PAGE_COUNT);
        DDHttp.GET(builder.toString(), new ArrayRCB<DDListItemBean>() {
            @Override
            protected void onSuccess(ArrayList<DDListItemBean> page) {
                if (activityIsNULL()) {
                    return;
                }
                if (isRefresh) {
                    items.clear();
                }
                items.addAll(page);
                // With perRow 3 and 7 items, the rows are items 0-2, 3-5 and 6; ItemRow hides the
                // empty cells of the short last row.
                int perRow = module.listConfig.eachLineCount;
                ArrayList<List<DDListItemBean>> rows = new ArrayList<>();
                for (int i = 0; i < items.size(); i += perRow) {
                    // Each row is copied out of items, because a subList view stops being usable
                    // once a later load adds to or clears items.
                    rows.add(new ArrayList<>(items.subList(i, Math.min(i + perRow, items.size()))));
                }
                // All rows are rebuilt from items on every load, so the adapter is cleared rather
                // than appended to; this keeps a short last row correct once more items fill it.
                adapter.clearData();
                adapter.appendData(rows);
                listView.showData(true);
                listView.getListView().setPullLoadEnable(page.size() >= PAGE_COUNT);
            }

            @Override
            public void onError(NetCode netCode) {
                // Network errors take the same path as server failures and show the failure view.
                onFail(0, netCode.codeStr);
            }

            @Override
            protected void onFail(int code, String msg) {
                if (!activityIsNULL()) {
                    listView.showFailure();
                }
            }
        });
    }

    /** A row of the list: eachLineCount items side by side, each in its share of the width. */
    private class ItemRow extends ViewHolder {
        /**
         * The cell count is fixed when the row is made, from the same eachLineCount that the
         * loader groups by.
         */
        private final ItemView4[] cells = new ItemView4[module.listConfig.eachLineCount];

        ItemRow() {
            LinearLayout row = new LinearLayout(mContext);
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new ItemView4(mContext, module, module.listConfig);
                // Width 0 with weight 1 splits the row evenly among the cells.
                row.addView(cells[i].holder, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            holder = row;
        }

        @Override
        public void setData(int position, Object data) {
            List<?> line = (List<?>) data;
            for (int i = 0; i < cells.length; i++) {
                // Cells past the end of a short row become INVISIBLE rather than GONE, so they
                // keep their share and the shown cells keep their widths.
                cells[i].holder.setVisibility(i < line.size() ? View.VISIBLE : View.INVISIBLE);
                if (i < line.size()) {
                    // Index across the whole list: row 2 with 3 cells gives items 6, 7 and 8.
                    cells[i].setData(position * cells.length + i, line.get(i));
                }
            }
        }
    }
}
