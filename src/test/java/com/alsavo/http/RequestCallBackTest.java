/*
 * Checks how RequestCallBack and its ObjectRCB and ArrayRCB subclasses route a response body by
 * its {code, msg, data} envelope. It also checks how DDUrlBuilder joins path parts and query
 * pairs. Each callback appends a line to the calls list, so the assertions also check the order in
 * which the hooks ran.
 */
package com.alsavo.http;

import static org.junit.Assert.assertEquals;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ObjectRCB;
import com.android.volley.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestCallBackTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        protected void onSuccess(int code, String msg, String data) {
            calls.add("success " + data);
        }

        @Override
        protected void onFail(int code, String msg) {
            calls.add("fail " + code + " " + msg);
        }

        @Override
        public void onError(NetCode netCode) {
            calls.add("error " + netCode);
        }
    };

    @Test
    public void envelopeGoesToSuccessFailOrError() {
        // Code 0 goes to onSuccess, with data passed on as raw JSON text rather than parsed.
        callBack.onResponse("{\"code\":0,\"msg\":\"\",\"data\":{\"a\":1}}");
        // A nonzero code goes to onFail with the server's code and message.
        callBack.onResponse("{\"code\":404,\"msg\":\"没有这个帖子\",\"data\":null}");
        // A body that is not JSON ends in onError with DATA_ERROR instead of throwing.
        callBack.onResponse("<html>");
        assertEquals(List.of("success {\"a\":1}", "fail 404 没有这个帖子", "error DATA_ERROR"), calls);
        // resultData still holds the first call's data after the fail and error calls, so those
        // two calls do not clear it.
        assertEquals("{\"a\":1}", callBack.resultData);
    }

    @Test
    public void beansAreParsedAndTheWholeBodyKept() {
        String body = "{\"code\":0,\"msg\":\"\",\"data\":{\"memberId\":\"7\",\"memberName\":\"lin\",\"avatar\":{\"url\":\"u\"}}}";
        ObjectRCB<DDUserBean> object = new ObjectRCB<DDUserBean>() {
            @Override
            protected void onSuccess(DDUserBean user) {
                calls.add(user.memberName + " " + user.avatar.url);
            }
        };
        object.onResponse(body);
        // getData returns the whole response body, envelope included, not just its data part.
        assertEquals(body, object.getData());
        // This body has no msg field, so ArrayRCB must accept a missing msg and still turn the
        // data array into a list in order.
        new ArrayRCB<DDUserBean>() {
            @Override
            protected void onSuccess(ArrayList<DDUserBean> users) {
                calls.add(users.size() + " " + users.get(1).memberId);
            }
        }.onResponse("{\"code\":0,\"data\":[{\"memberId\":\"1\"},{\"memberId\":\"2\"}]}");
        assertEquals(List.of("lin u", "2 2"), calls);
    }

    @Test
    public void urlBuilderJoinsPairsWithQuestionMarkOrAmpersand() {
        DDUrlBuilder list = new DDUrlBuilder("http://h/");
        list.add("seekhelp/1/seekhelp");
        // A part starting with "?" is appended as is. After it, every later pair is joined with
        // "&" instead of a second "?".
        list.add("?section_id=1");
        list.add("start", 0);
        list.add("count", 20);
        assertEquals("http://h/seekhelp/1/seekhelp?section_id=1&start=0&count=20", list.toString());
        // A base that already ends in "?" gets the first pair appended directly, with no extra
        // "?".
        DDUrlBuilder comments = new DDUrlBuilder("http://h/seekhelp/5/comment?");
        comments.add("start", "3");
        assertEquals("http://h/seekhelp/5/comment?start=3", comments.toString());
        DDUrlBuilder bare = new DDUrlBuilder("http://h/img/a");
        // Values are form-encoded, so the space in "a b" comes out as "+".
        bare.add("w", "a b");
        assertEquals("http://h/img/a?w=a+b", bare.toString());
    }
}
