/*
 * Checks two parts of SeekhelpUtil. The first is how getPageList flattens a timeline page of days
 * and kinds into the rows the list shows. The second is how contentToArray and contentReplace cut
 * post text at marked img tags. Both tests build their input inline and compare whole results, so
 * a change to row order, row type constants or placeholder text fails here.
 */
package com.alsavo.app.mc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavo.app.mc2.bean.PageListDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekhelpUtilTest {

    /**
     * The two %s fill the post id and its contentImage array. A one-element array and an empty one
     * produce the two different post row types expected below.
     */
    private static final String POST = "{'id':'%s','is_joint':false,'memberAvatar':{'url':'a'},'contentImage':%s}";

    @Test
    public void pageListGroupsRowsByDayAndKeepsTheRowsReadBeforeABrokenOne() {
        // Single quotes are swapped for double quotes at the end so the JSON stays readable here.
        // The first day lists its like before its posts. The second day's entries lack fields the
        // first day's have, and none of its rows are expected below, so parsing should stop there
        // and keep the rows it already read.
        String page = ("{'relatemeNum':2,'content':["
                + "{'formatTime':{'month':'12','day':'12'},'data':{"
                + "'joint':{'data':[{'id':'9','content':'liked'}],'more':0},"
                + "'seekhelp':{'data':[" + String.format(POST, "1", "[{'url':'i'}]") + "," + String.format(POST, "2", "[]")
                + "],'more':5},'comment':{'data':[{'id':'3','is_joint':false,'content':'c'}],'more':0}}},"
                + "{'formatTime':{'month':'12','day':'11'},'data':{'joint':{'data':[{'id':'8'}]},'seekhelp':{'data':[{'id':'7'}]}}}"
                + "]}").replace('\'', '"');
        ArrayList<PageListDetailBean> rows = SeekhelpUtil.getPageList(page);
        List<Integer> types = new ArrayList<>();
        for (PageListDetailBean row : rows) {
            types.add(row.showType);
        }
        // Rows come out as posts, then a more row for the posts' "more":5, then the comment, then
        // the like, even though the JSON lists the like first. The comment's "more":0 adds no row.
        assertEquals(List.of(SeekhelpUtil.TYPE_IMAGE, SeekhelpUtil.TYPE_SEEKHELP, SeekhelpUtil.TYPE_MORE,
                SeekhelpUtil.TYPE_COMMENT, SeekhelpUtil.TYPE_JOINT), types);
        // Only the first row of a day carries its date; the rows after it in the same day have
        // isTimeShow false.
        assertTrue(rows.get(0).isTimeShow);
        assertEquals("12", rows.get(0).timeLine.day);
        assertFalse(rows.get(1).isTimeShow);
        // The more row's text carries the count taken from "more".
        assertEquals("查看全部5个帖子", rows.get(2).content);
        assertFalse(rows.get(3).isTimeShow);
        assertEquals("liked", rows.get(4).content);
        // The like entry has no is_joint field, yet its row is expected to be flagged as a like.
        assertTrue(rows.get(4).is_joint);
        assertEquals(2, SeekhelpUtil.getRelateMe(page));
    }

    @Test
    public void contentIsSplitAtMarkedElements() {
        // Only img tags with m2o_mark become the placeholder item; an img without the mark stays
        // as plain text.
        String content = "ab<img m2o_mark=\"1\">cd<img m2o_mark=\"2\"><img src=\"x\">";
        assertEquals(List.of("ab", "[图片]", "cd", "[图片]", "<img src=\"x\">"), SeekhelpUtil.contentToArray(content));
        assertEquals("ab[图片]cd[图片]<img src=\"x\">", SeekhelpUtil.contentReplace(content));
        assertEquals(List.of("plain"), SeekhelpUtil.contentToArray("plain"));
        // Two tags with the same mark value still give two placeholders, so mark values need not
        // be unique.
        assertEquals(List.of("ab", "[图片]", "cd", "[图片]", "ef"),
                SeekhelpUtil.contentToArray("ab<img m2o_mark=\"1\">cd<img m2o_mark=\"1\">ef"));
    }
}
