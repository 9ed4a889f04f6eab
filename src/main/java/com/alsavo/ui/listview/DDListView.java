/*
 * ListView that drives pull-to-refresh and paging for its ListViewLayout, using a plain text
 * header and footer. A long enough downward drag that starts while the top is visible calls
 * layout.onRefresh. Scrolling to the footer or tapping it calls layout.loadMore, guarded by
 * isLoading until the layout's showData or showFailure calls stopLoad.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.ui.utils.DDScreenUtils;

/**
 * The list of a ListViewLayout: pulled down at its top it refreshes, and at its end it loads the
 * next page, when scrolled there or when its footer is tapped, while load more is on.
 */
public class DDListView extends ListView {

    private final ListViewLayout layout;

    private final TextView header;

    private final TextView footer;

    private ListAdapter adapter;

    private boolean pullRefreshEnable = true;

    private boolean pullLoadEnable = true;

    /**
     * Set when a page load starts and cleared only by stopLoad, so only one page is asked for at a
     * time.
     */
    private boolean isLoading;

    private String refreshTime = "";

    /**
     * Y of the last touch-down when the top was in view, or -1 when that drag can't refresh.
     */
    private float downY = -1;

    DDListView(Context context, ListViewLayout layout) {
        super(context);
        this.layout = layout;
        int padding = DDScreenUtils.toDip(10);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, padding, 0, padding);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, padding, 0, padding);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer, so this fires when the footer is in
                // view: with 10 rows the count is 12 and the last position is 11.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        stopLoad();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter that was set, without the one that wraps it for headers and footers. */
    public ListAdapter getMyAdapter() {
        return adapter;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        stopLoad();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        stopLoad();
    }

    public void showRefreshProgress() {
        header.setText("正在刷新…" + refreshTime);
    }

    public void setPadding(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        setClipToPadding(false);
    }

    void setRefreshTime(String time) {
        refreshTime = "\n最近更新：" + time;
        stopLoad();
    }

    void stopLoad() {
        isLoading = false;
        // With pull refresh off, the header holds only the time, trimmed of its leading line
        // break, or nothing before any time is set.
        header.setText(pullRefreshEnable ? "下拉刷新" + refreshTime : refreshTime.trim());
        footer.setText(pullLoadEnable ? "加载更多" : "");
    }

    private void loadMore() {
        // No page is asked for when paging is off, a load is running or the list has no rows, so
        // an empty list never pages.
        if (pullLoadEnable && !isLoading && adapter != null && !adapter.isEmpty()) {
            isLoading = true;
            footer.setText("正在加载…");
            layout.loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a touch that starts while position 0, the header, is visible can trigger a
            // refresh.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && pullRefreshEnable
                && ev.getY() - downY > DDScreenUtils.toDip(60)) {
            // Reached when the finger lifts more than 60 dp (120 px at density 2) below where it
            // went down; the event still goes on to the list.
            showRefreshProgress();
            layout.onRefresh();
        }
        return super.onTouchEvent(ev);
    }
}
