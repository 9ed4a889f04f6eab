/*
 * Drives the help-board screens end to end against the ApiServer: a section page with its header,
 * sort tab, section menu and sign-in gates; paging that stops after an empty page; cache-first
 * loading and failure views while the server is down; publishing into a chosen section; a post's
 * detail with likes, comments, share and delete; and member timelines with their relate list.
 * Helpers open a section from a bean extra and read post ids, row types and row contents out of
 * list adapters. Tests that shrink SeekhelpUtil.PAGE_COUNT set it back to 20 in finally, since the
 * static outlives the test.
 */
package com.alsavo.app.mc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.AppTest;
import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.stub.ApiServer;
import com.alsavo.stub.LoginActivity;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.utils.DDCacheUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SeekhelpScreensTest extends AppTest {

    /**
     * sort_id is 1, the suffix of the section-list cache key that
     * sectionPageShowsHeaderTabsAndMenu fills.
     */
    private static SeekhelpSectionActivity openSection(String id, String name) {
        SeekhelpSectionBean section = new SeekhelpSectionBean();
        section.id = id;
        section.name = name;
        section.sort_id = "1";
        Intent intent = new Intent(DDUIApplication.getApp(), SeekhelpSectionActivity.class);
        intent.putExtra(SeekhelpUtil.SECTION_DATA, section);
        return Robolectric.buildActivity(SeekhelpSectionActivity.class, intent).setup().get();
    }

    private static ListViewLayout list(Activity activity, int id) {
        return (ListViewLayout) activity.findViewById(id);
    }

    private static List<String> ids(DataAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((SeekhelpDetailBean) adapter.getItem(i)).id);
        }
        return ids;
    }

    /** The row of that post on the section page. */
    private static View postRow(Activity section, String id) {
        // Waits for network rows and builds the row view at the post's adapter position, so clicks
        // on it run the item's handlers.
        DataAdapter adapter = loaded(list(section, R.id.seekhelp_list));
        return adapter.getView(ids(adapter).indexOf(id), null, null);
    }

    private static List<Integer> types(DataAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(((PageListDetailBean) adapter.getItem(i)).showType);
        }
        return types;
    }

    private static List<String> contents(DataAdapter adapter) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PageListDetailBean row = (PageListDetailBean) adapter.getItem(i);
            // Puts the type before the content so rows with equal text but different types still
            // differ.
            contents.add(row.showType + row.content);
        }
        return contents;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionPageShowsHeaderTabsAndMenu() {
        // Seeds the cached section list that the section menu reads: sections 11 and 13.
        DDCacheUtils.saveCache(DDUIApplication.getApp().getDb(), new DDCacheBean(SeekhelpUtil.CACHE_SECTION_LIST + "1",
                "[{\"id\":\"11\",\"name\":\"生活互助\"},{\"id\":\"13\",\"name\":\"失物招领\"}]"));
        SeekhelpSectionActivity activity = openSection("11", "生活互助");
        // The server's default order is 101, 103, 102, with two members and three topics in the
        // header.
        assertEquals(List.of("101", "103", "102"), ids(loaded(list(activity, R.id.seekhelp_list))));
        assertEquals("成员2", text(activity, R.id.sk_header_member_count));
        assertEquals("话题3", text(activity, R.id.sk_header_topic_count));
        // The new-topic tab reloads the same three posts in the order 103, 102, 101.
        activity.findViewById(R.id.sk_header_new_topic).performClick();
        waitFor(() -> rows(list(activity, R.id.seekhelp_list)).getCount() == 3);
        assertEquals(List.of("103", "102", "101"), ids(rows(list(activity, R.id.seekhelp_list))));

        activity.findViewById(R.id.ll_main_section).performClick();
        assertTrue(activity.findViewById(R.id.section_layout).isShown());
        // Back while the section menu is open closes the menu and keeps the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.findViewById(R.id.section_layout).isShown());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ll_main_section).performClick();
        ListView menu = (ListView) activity.findViewById(R.id.section_list);
        // Position 1 is section 13 in the cache; choosing it switches the page, so the wait allows
        // for the list being absent, then post 105 shows under the new header name.
        menu.performItemClick(null, 1, 1);
        waitFor(() -> list(activity, R.id.seekhelp_list) != null && list(activity, R.id.seekhelp_list).isNetWorkData());
        assertEquals(List.of("105"), ids(rows(list(activity, R.id.seekhelp_list))));
        assertEquals("失物招领", text(activity, R.id.sk_header_name));

        activity.findViewById(R.id.ll_main_public).performClick();
        // Publishing while signed out only toasts and starts the sign-in screen; the user-center
        // menu item does the same.
        assertEquals("请登录后再操作", toast());
        next(activity, LoginActivity.class);
        activity.onMenuClick(SeekhelpUtil.MENU_USER_CENTER, null);
        next(activity, LoginActivity.class);
    }

    @Test
    public void sectionPagesLoadMoreFromTheRowCountWhilePagesAreFull() {
        // One post per page: pages 2 and 3 add one row each, the fourth request brings nothing and
        // toasts, and a later tap leaves the count at 3.
        SeekhelpUtil.PAGE_COUNT = 1;
        try {
            SeekhelpSectionActivity activity = openSection("11", "生活互助");
            ListViewLayout list = list(activity, R.id.seekhelp_list);
            DataAdapter posts = loaded(list);
            for (int count = 2; count <= 3; count++) {
                loadMore(list);
                // Copied into an effectively final local so the lambda can read it.
                int expected = count;
                waitFor(() -> posts.getCount() == expected);
            }
            assertEquals(List.of("101", "103", "102"), ids(posts));
            loadMore(list);
            waitFor(() -> "没有更多数据".equals(toast()));
            loadMore(list);
            assertEquals(3, posts.getCount());
        } finally {
            SeekhelpUtil.PAGE_COUNT = 20;
        }
    }

    @Test
    public void refreshShowsTheCacheFirstAndTheFailureViewWithoutNetwork() throws Exception {
        SeekhelpSectionActivity first = openSection("12", "学习交流");
        // The first opening stores section 12's page, post 104, and keeps its row for later.
        View row = postRow(first, "104");
        server.stop(0);
        // With the server down, the second opening shows the cached row first, then the failed
        // refresh hides the list view.
        SeekhelpSectionActivity again = openSection("12", "学习交流");
        assertEquals(List.of("104"), ids(rows(list(again, R.id.seekhelp_list))));
        waitFor(() -> list(again, R.id.seekhelp_list).getListView().getVisibility() == View.GONE);
        // A manual first load while offline keeps the cached rows instead of clearing them.
        list(again, R.id.seekhelp_list).firstLoad();
        assertEquals(List.of("104"), ids(rows(list(again, R.id.seekhelp_list))));

        // The row from the first screen opens the detail, whose comment list also fails and hides.
        row.performClick();
        ListViewLayout comments = list(next(first, SeekhelpDetailActivity.class), R.id.seekhelp_comment);
        waitFor(() -> comments.getListView().getVisibility() == View.GONE);
        // A new server on the same port lets the retry from the failure view succeed.
        server = ApiServer.start(8787);
        comments.getChildAt(2).performClick(); // the failure view loads again
        loaded(comments);
    }

    @Test
    public void publishingSendsAPostInTheChosenSection() {
        signIn("xiaolin");
        SeekhelpSectionActivity section = openSection("12", "学习交流");
        loaded(list(section, R.id.seekhelp_list));
        section.findViewById(R.id.ll_main_public).performClick();
        // The request intents are kept because the test hands each result back itself with
        // receiveResult.
        Intent request = shadowOf(section).peekNextStartedActivityForResult().intent;
        SeekhelpPublishActivity publish = next(section, SeekhelpPublishActivity.class);
        // Menu id 1000 is the action that later publishes; empty text toasts first, then a missing
        // section choice, even though the row already names the page's section.
        publish.onMenuClick(1000, null);
        assertEquals("请输入内容", toast());
        find(publish, EditText.class).setText("有人一起自习吗");
        publish.onMenuClick(1000, null);
        assertEquals("请选择版块", toast());

        View row = ((LinearLayout) find(publish, EditText.class).getParent()).getChildAt(0);
        assertEquals("版块：学习交流  >", ((TextView) row).getText().toString());
        row.performClick();
        Intent choose = shadowOf(publish).peekNextStartedActivityForResult().intent;
        SeekhelpChooseSection chooser = next(publish, SeekhelpChooseSection.class);
        ListView sections = find(chooser, ListView.class);
        waitFor(() -> sections.getAdapter().getCount() == 3);
        // The chooser marks the current section, at position 0, as chosen; tapping position 1
        // moves the mark.
        assertTrue(((SeekhelpSectionBean) sections.getAdapter().getItem(0)).isChoose);
        sections.performItemClick(null, 1, 1);
        assertFalse(((SeekhelpSectionBean) sections.getAdapter().getItem(0)).isChoose);
        chooser.onMenuClick(1000, null);
        // Confirming with 1000 sets RESULT_OK; its result intent goes to the publish screen to set
        // the section.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        publish.onMenuClick(1000, null);
        waitFor(publish::isFinishing);
        assertEquals("发布成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // Passing the publish result back makes the section reload, with the new post first and
        // the existing post 104 after it.
        shadowOf(section).receiveResult(request, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        DataAdapter posts = rows(list(section, R.id.seekhelp_list));
        waitFor(() -> posts.getCount() == 2);
        assertEquals("有人一起自习吗", ((SeekhelpDetailBean) posts.getItem(0)).content);
    }

    @Test
    public void postDetailLikesCommentsSharesAndIsDeletedByItsAuthor() {
        // aming is the author of post 102, which is why the sheet later offers delete.
        signIn("aming");
        SeekhelpSectionActivity section = openSection("11", "生活互助");
        postRow(section, "102").performClick();
        SeekhelpDetailActivity detail = next(section, SeekhelpDetailActivity.class);
        DataAdapter comments = loaded(list(detail, R.id.seekhelp_comment));
        assertEquals(1, comments.getCount());
        // The body is laid out as text, image, text.
        LinearLayout content = (LinearLayout) detail.findViewById(R.id.ll_seekhelp_detail);
        assertEquals("楼下的自行车修好了", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertEquals("谢谢帮忙的邻居", ((TextView) content.getChildAt(2)).getText().toString());

        View praise = detail.findViewById(R.id.sk_detail_praise);
        detail.findViewById(R.id.ll_btn_praise).performClick();
        // A tap toggles the like, shown by the praise view's background drawable; a second tap
        // turns it back.
        waitFor(() -> shadowOf(praise.getBackground()).getCreatedFromResId() == R.drawable.seekhelp2_icon_praise_press);
        detail.findViewById(R.id.ll_btn_praise).performClick();
        waitFor(() -> shadowOf(praise.getBackground()).getCreatedFromResId() == R.drawable.seekhelp2_icon_praise_normal);

        detail.findViewById(R.id.ll_btn_comment).performClick();
        assertTrue(detail.findViewById(R.id.sk_input_layout).isShown());
        // Sending from the open input with no text toasts and sends nothing; with text the comment
        // list grows to 2.
        detail.findViewById(R.id.sk_input_send).performClick();
        assertEquals("请输入评论内容", toast());
        ((EditText) detail.findViewById(R.id.sk_input_editer)).setText("不客气");
        detail.findViewById(R.id.sk_input_send).performClick();
        waitFor(() -> comments.getCount() == 2);
        assertEquals("评论成功", toast());
        // The comments fit one page, so asking for more only toasts.
        loadMore(list(detail, R.id.seekhelp_comment));
        waitFor(() -> "没有更多评论".equals(toast()));

        detail.findViewById(R.id.sk_praise_icon).performClick();
        // Moves the main looper's clock on by a second so delayed work from the tap runs before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(detail, R.id.sk_praise_count));

        detail.onMenuClick(SeekhelpUtil.MENU_MORE, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.sk_btn_share).performClick();
        // Share starts a chooser whose wrapped intent is the ACTION_SEND one.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        detail.onMenuClick(SeekhelpUtil.MENU_MORE, null);
        // Reopening the sheet shows delete for the author; deleting finishes the screen with a
        // toast.
        assertTrue(sheet.findViewById(R.id.sk_btn_delete).isShown());
        sheet.findViewById(R.id.sk_btn_delete).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", toast());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        signIn("wangfang");
        SeekhelpSectionActivity section = openSection("11", "生活互助");
        postRow(section, "101").performClick();
        SeekhelpDetailActivity detail = next(section, SeekhelpDetailActivity.class);
        loaded(list(detail, R.id.seekhelp_comment));
        // After the server restarts, the praise request is refused, and the toast carries the
        // server's message.
        server.stop(0);
        server = ApiServer.start(8787);
        detail.findViewById(R.id.ll_btn_praise).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
    }

    @Test
    public void memberPagesShowTheTimelineByDayAndTheRelateList() {
        signIn("xiaolin");
        SeekhelpSectionActivity section = openSection("11", "生活互助");
        section.onMenuClick(SeekhelpUtil.MENU_USER_CENTER, null);
        SeekhelpPageActivity mine = next(section, SeekhelpPageActivity.class);
        DataAdapter timeline = loaded(find(mine, ListViewLayout.class));
        // Nine rows by type, mixing posts, comments, joint rows and a more row; row 4 is the more
        // row, whose text carries the count 4.
        assertEquals(List.of(SeekhelpUtil.TYPE_SEEKHELP, SeekhelpUtil.TYPE_COMMENT, SeekhelpUtil.TYPE_COMMENT,
                SeekhelpUtil.TYPE_COMMENT, SeekhelpUtil.TYPE_MORE, SeekhelpUtil.TYPE_JOINT, SeekhelpUtil.TYPE_COMMENT,
                SeekhelpUtil.TYPE_JOINT, SeekhelpUtil.TYPE_SEEKHELP), types(timeline));
        assertEquals("查看全部4个评论", ((PageListDetailBean) timeline.getItem(4)).content);
        waitFor(() -> "xiaolin".equals(text(mine, R.id.mypage_header_name)));
        // The header shows the member's name once loaded and a count of 4.
        assertEquals("4", text(mine, R.id.mypage_header_count));
        // With two rows per page, loading until the counts match must rebuild the same rows in the
        // same order, and one more load adds none.
        SeekhelpUtil.PAGE_COUNT = 2;
        try {
            ListViewLayout paged = find(Robolectric.buildActivity(SeekhelpPageActivity.class).setup().get(), ListViewLayout.class);
            DataAdapter pages = loaded(paged);
            while (pages.getCount() < timeline.getCount()) {
                int shown = pages.getCount();
                loadMore(paged);
                waitFor(() -> pages.getCount() > shown);
            }
            assertEquals(contents(timeline), contents(pages));
            loadMore(paged);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(timeline.getCount(), pages.getCount());
        } finally {
            SeekhelpUtil.PAGE_COUNT = 20;
        }
        mine.onMenuClick(SeekhelpUtil.MENU_MORE, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("我的发帖", ((TextView) sheet.findViewById(R.id.mypage_menu_seekhelp)).getText().toString());
        sheet.findViewById(R.id.mypage_menu_cancel).performClick();
        assertFalse(sheet.isShowing());

        mine.findViewById(R.id.mypage_mine_layout).performClick();
        // On one's own page the relate area opens HomePageList, with four rows.
        HomePageList relate = next(mine, HomePageList.class);
        assertEquals(List.of(SeekhelpUtil.TYPE_JOINT, SeekhelpUtil.TYPE_COMMENT, SeekhelpUtil.TYPE_COMMENT,
                SeekhelpUtil.TYPE_JOINT), types(loaded(find(relate, ListViewLayout.class))));

        // The avatar in post 102's row opens its author's page, which includes an image row.
        postRow(section, "102").findViewById(R.id.sk_item_head).performClick();
        SeekhelpPageActivity other = next(section, SeekhelpPageActivity.class);
        assertTrue(types(loaded(find(other, ListViewLayout.class))).contains(SeekhelpUtil.TYPE_IMAGE));
        waitFor(() -> "aming".equals(text(other, R.id.mypage_header_name)));
        other.findViewById(R.id.mypage_mine_layout).performClick();
        // On another member's page the relate area starts nothing, and the sheet's post label
        // changes from the own-page wording.
        assertNull(shadowOf(other).getNextStartedActivity());
        other.onMenuClick(SeekhelpUtil.MENU_MORE, null);
        assertEquals("他的发帖", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mypage_menu_seekhelp)).getText().toString());

        server.stop(0);
        // Offline, a new page screen shows the cached first page: the first two timeline rows,
        // matching the two-row page the paged screen stored last.
        ListViewLayout cached = find(Robolectric.buildActivity(SeekhelpPageActivity.class).setup().get(), ListViewLayout.class);
        cached.firstLoad();
        assertEquals(contents(timeline).subList(0, 2), contents(rows(cached)));
    }
}
