/*
 * Drives DDMainActivity end to end under Robolectric. It checks the tab bar built from the
 * configured modules, the section list module with its cache and detail screen, a plain list
 * module, the More tab, and ItemView4 rows. The expected texts and counts come from the app's
 * configuration and from the data it loads. AppTest's helpers locate views, wait for loading and
 * pick up started activities.
 */
package com.alsavo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.AppTest;
import com.alsavo.app.list.ItemView4;
import com.alsavo.app.mc2.SeekhelpSectionActivity;
import com.alsavo.app.mc2.SeekhelpUtil;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.utils.DDCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

    private static DDMainActivity main() {
        // Each test builds and sets up its own activity, so no view state carries over between
        // tests.
        return Robolectric.buildActivity(DDMainActivity.class).setup().get();
    }

    /** The texts of the tabs, or of the rows of a list. */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A tab is a TextView itself, while a list row holds its text in tv_name. A child that
            // is neither fails the cast.
            texts.add(((TextView) (child instanceof TextView ? child : child.findViewById(R.id.tv_name))).getText().toString());
        }
        return texts;
    }

    private static ViewGroup tabs(DDMainActivity main) {
        // The tab bar is taken as the second child of main_content's parent, so this depends on
        // the order of the main layout.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content).getParent()).getChildAt(1);
    }

    @Test
    public void sectionsModuleListsAndCachesTheSectionsAndOpensOne() {
        DDMainActivity main = main();
        // Five tabs are shown, the last being More, which holds the modules past the fourth.
        assertEquals(List.of("社区", "新闻", "图集", "视频", "更多"), texts(tabs(main)));
        ListView sections = find(main, ListView.class);
        // The list fills in asynchronously, so the test waits for all three sections before using
        // it.
        waitFor(() -> sections.getAdapter().getCount() == 3);
        // Loading the sections also writes them to the cache under CACHE_SECTION_LIST plus "1".
        assertNotNull(DDCacheUtils.readCache(DDUIApplication.getApp().getDb(), SeekhelpUtil.CACHE_SECTION_LIST + "1"));
        sections.performItemClick(null, 1, 1);
        SeekhelpSectionActivity section = next(main, SeekhelpSectionActivity.class);
        // Clicking position 1 opens the section screen, with that section (id "12") passed as the
        // SECTION_DATA serializable extra.
        assertEquals("12", ((SeekhelpSectionBean) section.getIntent().getSerializableExtra(SeekhelpUtil.SECTION_DATA)).id);
    }

    @Test
    public void listModuleShowsItsItemsInItemView4Rows() {
        DDMainActivity main = main();
        tabs(main).getChildAt(1).performClick();
        // Switching tabs is posted to the main looper, so it must be idled before the new module's
        // views exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DataAdapter items = loaded(find(main, ListViewLayout.class));
        assertEquals(3, items.getCount());
        View row = items.getView(0, null, null);
        assertEquals("社区新开了便民服务站", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void moreListsTheModulesPastTheFourthAndSwitchesToOneUnlessInPreview() {
        DDMainActivity main = main();
        tabs(main).getChildAt(4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView more = find(main, ListView.class);
        // Only the modules after the first four appear in More's list.
        assertEquals(List.of("活动", "专题"), texts(more));
        DDConfig.preview = true;
        // In preview mode, a click leaves the same More list on screen instead of switching
        // modules.
        more.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(more, find(main, ListView.class));
        // DDConfig.preview is static, so it is reset here before it can leak into the rest of this
        // test or into other tests.
        DDConfig.preview = false;
        more.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DataAdapter rows = loaded(find(main, ListViewLayout.class));
        assertEquals(1, rows.getCount());
        ViewGroup row = (ViewGroup) rows.getView(0, null, null);
        // A row of this module has two children, and the title sits in the second.
        assertEquals(2, row.getChildCount());
        assertEquals("读书会", ((TextView) row.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    /** A row of the module's list, for an item with or without a picture. */
    private static View row(int module, boolean withPicture) {
        // Builds an ItemView4 row for the module at that index of DDConfig.moduleList, outside any
        // activity, so the style and size rules can be checked directly.
        DDModule m = DDConfig.moduleList.get(module);
        DataAdapter adapter = new DataAdapter(() -> new ItemView4(DDUIApplication.getApp(), m, m.listConfig));
        DDListItemBean bean = new DDListItemBean();
        bean.title = "t";
        bean.brief = "b";
        if (withPicture) {
            bean.indexPic = new DDImage();
            bean.indexPic.url = "http://127.0.0.1:8787/img/x";
        }
        adapter.appendData(List.of(bean));
        return adapter.getView(0, null, null);
    }

    @Test
    public void itemView4PicksTheLayoutByStyleAndSizesThePicture() {
        View style1 = row(2, true);
        // The module's style decides the order in item_root. For module 2 the title comes first;
        // for module 5 the picture does.
        assertEquals(R.id.tv_title, ((ViewGroup) style1.findViewById(R.id.item_root)).getChildAt(0).getId());
        assertEquals(R.id.indexpic_layout, ((ViewGroup) row(5, true).findViewById(R.id.item_root)).getChildAt(0).getId());
        // The picture's height depends on the module's list config: 240 for module 2 and 150 for
        // module 4.
        assertEquals(240, style1.findViewById(R.id.indexpic_layout).getLayoutParams().height);
        assertEquals(150, row(4, true).findViewById(R.id.indexpic_layout).getLayoutParams().height);
        // Without a picture, extends_layout is hidden for module 1 but stays visible for module 3,
        // so its visibility also depends on the module.
        assertEquals(View.GONE, row(1, false).findViewById(R.id.extends_layout).getVisibility());
        assertEquals(View.VISIBLE, row(3, false).findViewById(R.id.extends_layout).getVisibility());
    }
}
