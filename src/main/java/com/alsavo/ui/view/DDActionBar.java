/*
 * Builds a horizontal bar of three slots in order: a fixed-width frame for the action view, a
 * one-line white title that takes the leftover width, and a row of menu items. Every item's tap
 * goes through listen to the owning DDBaseActivity's onMenuClick. setActionView empties the frame
 * on each call, while addMenu and addCustomerMenu append, so items appear in the order they are
 * added.
 */
package com.alsavo.ui.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * The app's action bar: the action view (the back item) at the start, the title, and the menu
 * items at the end. A tap on an item calls the screen's onMenuClick with the item's id.
 */
public class DDActionBar extends LinearLayout {

    /** Id of the action view. */
    public static final int BACK = -1;

    private final DDBaseActivity activity;

    private final FrameLayout actionView;

    private final TextView title;

    private final LinearLayout menus;

    public DDActionBar(DDBaseActivity activity) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER_VERTICAL);
        actionView = new FrameLayout(activity);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setSingleLine(true);
        title.setPadding(DDScreenUtils.toDip(10), 0, 0, 0);
        // Width 0 with weight 1 makes the title take only the space the two side slots leave, so a
        // long title is cut to one line instead of pushing the menus off the bar.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menus = new LinearLayout(activity);
        menus.setGravity(Gravity.CENTER_VERTICAL);
        addView(menus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setActionView(View view) {
        actionView.removeAllViews();
        actionView.addView(view, new FrameLayout.LayoutParams(DDScreenUtils.toDip(48), FrameLayout.LayoutParams.MATCH_PARENT));
        // The action view reports under BACK (-1), so a menu added with id -1 could not be told
        // apart from it in onMenuClick.
        listen(BACK, view);
    }

    /** Adds an icon item. */
    public void addMenu(int id, View view) {
        menus.addView(view, new LayoutParams(DDScreenUtils.toDip(48), LayoutParams.MATCH_PARENT));
        listen(id, view);
    }

    /** Adds an item that keeps its own size, such as a word. */
    public void addCustomerMenu(int id, View view) {
        menus.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        listen(id, view);
    }

    private void listen(final int id, View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id captured when the item was added, together with the tapped view.
                activity.onMenuClick(id, v);
            }
        });
    }
}
