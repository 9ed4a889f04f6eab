/*
 * Base screen that builds a vertical layout of a 48 dp action bar over a frame that takes the rest
 * of the height, and redirects setContentView into that frame so subclasses lay out only their
 * content. It also gives subclasses the context, a main-thread handler and the shared cache
 * database, and routes action bar taps to onMenuClick.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.DDActionBar;

/**
 * A screen with the app's own action bar on top and its content below it.
 */
public class DDBaseActivity extends Activity {

    protected Context mContext;

    protected Activity mActivity;

    protected Handler mHandler;

    protected SQLiteDatabase db;

    protected DDActionBar actionBar;

    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Bound to the main looper, so work posted from background callbacks runs on the UI
        // thread.
        mHandler = new Handler(getMainLooper());
        db = DDUIApplication.getApp().getDb();
        actionBar = new DDActionBar(this);
        content = new FrameLayout(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DDScreenUtils.toDip(48)));
        // Height 0 with weight 1 lets the content take all the space that the action bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Calls the parent's method directly, because the overrides below put views into content
        // instead of replacing the whole screen.
        super.setContentView(root);
        // Runs last so an override finds the action bar built; a subclass must call setContentView
        // only after super.onCreate, once content exists.
        initActionBar();
    }

    /** Sets up the action bar; by default it only takes the main colour. */
    protected void initActionBar() {
        actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call replaces whatever an earlier call put in.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** An item for the action bar that shows the drawable. */
    public View getActionView(int drawableId) {
        ImageView view = new ImageView(this);
        view.setImageResource(drawableId);
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    /** Called when an item of the action bar is tapped; the back item closes the screen. */
    public void onMenuClick(int id, View view) {
        if (id == DDActionBar.BACK) {
            finish();
        }
    }

    /** True once the screen is closing, when late answers must leave its views alone. */
    public boolean activityIsNULL() {
        return isFinishing() || isDestroyed();
    }
}
