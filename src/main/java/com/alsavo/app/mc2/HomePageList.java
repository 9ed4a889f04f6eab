/*
 * Shows one unpaged list of seekhelp items related to the signed-in member. onCreate builds a
 * ListViewLayout whose DataAdapter makes PageItemSeekhelp rows and registers this activity as its
 * load listener. onLoadData POSTs to seekhelp/relateme with the member's token, then either
 * replaces the whole list with the parsed result or shows the failure state.
 */
package com.alsavo.app.mc2;

import android.os.Bundle;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.widget.PageItemSeekhelp;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.android.volley.RequestCallBack;

public class HomePageList extends DDBaseActivity implements DataLoadListener<ListViewLayout> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListViewLayout listView = new ListViewLayout(mContext, null);
        // Registering this activity makes its onLoadData the list's data source, for the first
        // load and for refreshes.
        listView.setListLoadCall(this);
        listView.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new PageItemSeekhelp(mContext);
            }
        }));
        // The relate list has no pages.
        listView.getListView().setPullLoadEnable(false);
        setContentView(listView);
        listView.firstLoad();
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
    }

    @Override
    public void onLoadData(final ListViewLayout t, boolean isRefresh) {
        // The cast holds because onCreate installed a DataAdapter on this list view.
        final DataAdapter myAdapter = (DataAdapter) t.getListView().getMyAdapter();
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/relateme");
        RequestParams params = new RequestParams();
        params.add("accessToken", DDUserSharePreference.getSp().getToken());
        params.add("time", "2015-1-30");
        params.add("type", "seekhelp");
        DDHttp.POST(builder.toString(), params, new RequestCallBack<String>() {
            @Override
            protected void onSuccess(int code, String msg, String data) {
                // The callback can arrive after the activity is gone, so views are left untouched
                // in that case.
                if (activityIsNULL()) {
                    return;
                }
                // Clearing before appending makes every load replace the rows, because this list
                // has no further pages to append.
                myAdapter.clearData();
                myAdapter.appendData(SeekhelpUtil.getPageList(data));
                t.showData(true);
            }

            @Override
            public void onError(NetCode netCode) {
                // Network errors go through onFail, so both failure paths end in showFailure.
                onFail(0, netCode.codeStr);
            }

            @Override
            protected void onFail(int code, String msg) {
                if (!activityIsNULL()) {
                    t.showFailure();
                }
            }
        });
    }

}
