package com.alsavo.app.list;

import android.view.LayoutInflater;
import android.view.View;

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

/**
 * A list module: the module's items from the server, in ItemView4 rows.
 */
public class ListModuleFragment extends DDBaseModuleFragment implements DataLoadListener<ListViewLayout> {
    private static final int PAGE_COUNT = 10;
    private DDModule module;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        module = getModule();
        ListViewLayout listView = new ListViewLayout(mContext, null);
        listView.setListLoadCall(this);
        listView.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new ItemView4(mContext, module, module.listConfig);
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
        builder.add("start", isRefresh ? 0 : adapter.getCount());
        builder.add("count", PAGE_COUNT);
        DDHttp.GET(builder.toString(), new ArrayRCB<DDListItemBean>() {
            @Override
            protected void onSuccess(ArrayList<DDListItemBean> items) {
                if (activityIsNULL()) {
                    return;
                }
                if (isRefresh) {
                    adapter.clearData();
                }
                adapter.appendData(items);
                listView.showData(true);
                listView.getListView().setPullLoadEnable(items.size() >= PAGE_COUNT);
            }

            @Override
            public void onError(NetCode netCode) {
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
}
