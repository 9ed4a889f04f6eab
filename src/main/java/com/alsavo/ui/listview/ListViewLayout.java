/*
 * Frame that stacks the list, a centred progress bar and a failure text, and shows one state at a
 * time for the page loads of its DataLoadListener. Every load the listener starts must end in
 * showData or showFailure, because both call stopLoad, which lets the list ask for a page again.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A DDListView with a progress view for the first load and a failure view that loads again when
 * tapped. Its DataLoadListener loads each page: a refresh, pulled or asked, and the next page at
 * the end of the list.
 */
public class ListViewLayout extends FrameLayout {

    private final DDListView listView;

    private final ProgressBar progressBar;

    private final TextView failureView;

    /**
     * Must be set before any load, because firstLoad, onRefresh and loadMore call it without a
     * null check.
     */
    private DataLoadListener<ListViewLayout> loadListener;

    private boolean isNetWorkData;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new DDListView(context, this);
        addView(listView);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failureView = new TextView(context);
        failureView.setText("加载失败，点击重试");
        failureView.setGravity(Gravity.CENTER);
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad();
            }
        });
        // Added last, so it lies over the list when shown.
        addView(failureView);
    }

    public void setListLoadCall(DataLoadListener<ListViewLayout> loadListener) {
        this.loadListener = loadListener;
    }

    public DDListView getListView() {
        return listView;
    }

    public void setHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void setProgressBarColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Shows the progress view and loads the first page. */
    public void firstLoad() {
        failureView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        // Passes this layout so the listener can fill the list and report back; true marks the
        // first page.
        loadListener.onLoadData(this, true);
    }

    /**
     * Loads the first page again, after the current turn of the UI thread, so that a caller can
     * still set the list's adapter first.
     */
    public void onRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                loadListener.onLoadData(ListViewLayout.this, true);
            }
        });
    }

    void loadMore() {
        // Reached only from DDListView, which has already set its loading guard and footer text.
        loadListener.onLoadData(this, false);
    }

    /** True once data from the network has been shown. */
    public boolean isNetWorkData() {
        return isNetWorkData;
    }

    /** Shows the list once its data is in, from the network or from the cache. */
    public void showData(boolean isNetWorkData) {
        // The OR keeps this true once network data has arrived, so cached data shown afterwards
        // doesn't reset it.
        this.isNetWorkData |= isNetWorkData;
        progressBar.setVisibility(GONE);
        failureView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        listView.stopLoad();
    }

    public void showFailure() {
        progressBar.setVisibility(GONE);
        // The list is hidden, so the failure text fills the frame, and a tap on it runs firstLoad
        // again.
        listView.setVisibility(GONE);
        failureView.setVisibility(VISIBLE);
        listView.stopLoad();
    }

    /** Shows when the data was saved, given in milliseconds. */
    public void updateRefreshTime(String time) {
        // The text must be a number or parseLong throws; it is shown as month-day hour:minute in
        // the device's time zone.
        listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(time))));
    }
}
