/*
 * Exercises three pieces of the UI framework under Robolectric. It covers field injection by view
 * id name, the SQLite cache behind DDCacheUtils, and the refresh and load-more callbacks of
 * ListViewLayout. Each test takes what it needs from DDUIApplication (its inflater and database)
 * and checks only through public calls.
 */
package com.alsavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FrameworkViewTest {

    /**
     * The field name must match a view id in the inflated layout, since injection looks the view
     * up by that name.
     */
    static class Row {
        @InjectByName
        ImageView iv_icon;
    }

    static class NamedRow extends Row {
        @InjectByName
        TextView tv_name;
        TextView home_layout;
    }

    @Test
    public void injectionFillsFieldsByNameAndInit2TheSuperclasses() {
        View view = DDUIApplication.getView(R.layout.m1_more_item_layout);
        NamedRow own = new NamedRow();
        // init fills only the fields declared on NamedRow itself, which is why the inherited
        // iv_icon stays null here.
        Injection.init(own, view);
        assertNotNull(own.tv_name);
        assertNull(own.iv_icon);
        assertNull(own.home_layout);
        NamedRow all = new NamedRow();
        Injection.initWithSuperclasses(all, view);
        // initWithSuperclasses also walks up to Row, and it sets the same view instances that
        // findViewById returns for each field's id.
        assertEquals(view.findViewById(R.id.iv_icon), all.iv_icon);
        assertEquals(view.findViewById(R.id.tv_name), all.tv_name);
    }

    @Test
    public void cacheKeepsTheLastDataOfAKeyAndItsSaveTime() {
        android.database.sqlite.SQLiteDatabase db = DDUIApplication.getApp().getDb();
        // A key that was never saved reads back as null, not as an empty bean.
        assertNull(DDCacheUtils.readCache(db, "k"));
        long before = System.currentTimeMillis();
        DDCacheUtils.saveCache(db, new DDCacheBean("k", "one"));
        // The second save under "k" replaces the first. The value contains a single quote, and it
        // must still read back unchanged.
        DDCacheUtils.saveCache(db, new DDCacheBean("k", "it's two"));
        DDCacheBean read = DDCacheUtils.readCache(db, "k");
        assertEquals("it's two", read.getData());
        // The save time is a string of epoch milliseconds taken at save, so it cannot be earlier
        // than the time read just before saving.
        assertTrue(Long.parseLong(read.getSavetime()) >= before);
    }

    @Test
    public void refreshAndLoadMoreCallOnLoadData() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Boolean> loads = new ArrayList<>();
        ListViewLayout layout = new ListViewLayout(activity, null);
        layout.setListLoadCall(new DataLoadListener<ListViewLayout>() {
            @Override
            public void onLoadData(ListViewLayout t, boolean isRefresh) {
                loads.add(isRefresh);
            }
        });
        // Each row's view is a single TextView that shows the string item it is given.
        DataAdapter adapter = new DataAdapter(() -> new ViewHolder() {
            {
                holder = new TextView(activity);
            }

            @Override
            public void setData(int position, Object data) {
                ((TextView) holder).setText((String) data);
            }
        });
        layout.getListView().setAdapter(adapter);
        activity.setContentView(layout);
        layout.firstLoad();
        layout.onRefresh();
        // When both calls have returned, only one refresh load has run. The other runs once the
        // main looper is idled, so one of the two is posted rather than called directly.
        assertEquals(List.of(true), loads);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true), loads);
        adapter.appendData(List.of("a", "b"));
        layout.showData(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Once the two data rows are laid out, the footer is the list's last child.
        View footer = layout.getListView().getChildAt(layout.getListView().getChildCount() - 1);
        footer.performClick();
        // The second click adds no load, so a load-more already under way is not started again.
        footer.performClick();
        assertEquals(List.of(true, true, false), loads);
        layout.getListView().setPullLoadEnable(false);
        // With pull-load disabled, clicks on the footer no longer reach onLoadData.
        footer.performClick();
        assertEquals(List.of(true, true, false), loads);
        // After showData(true) above, the layout is expected to report network data.
        assertTrue(layout.isNetWorkData());
    }
}
