/*
 * Callers subclass this to handle a DDHttp answer: onResponse keeps the raw body for getData,
 * parses it into a ResultBean and dispatches on its code, filling resultData only on success.
 * Subclasses override the empty hooks they need and can read T back through getTypeArgument.
 */
package com.android.volley;

import com.alsavo.http.NetCode;
import com.alsavo.http.data.ResultBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the answer of a DDHttp request on the UI thread. By default onResponse reads the
 * envelope: the OK code goes to onSuccess, any other code to onFail, and an answer that can't be
 * read, or a throw from onSuccess or onFail, to onError(DATA_ERROR). A request that got no answer
 * goes to onError(NET_ERROR).
 */
public class RequestCallBack<T> {

    /** The data of the answer, as JSON text. */
    public String resultData;

    private String response;

    public void onResponse(String response) {
        // Stored before parsing, so getData still returns the body when it can't be read.
        this.response = response;
        try {
            ResultBean bean = new ResultBean(response);
            if (bean.code == NetCode.RESULT_OK.code) {
                resultData = bean.data;
                onSuccess(bean.code, bean.msg, resultData);
            } else {
                onFail(bean.code, bean.msg);
            }
        } catch (Exception e) {
            onError(NetCode.DATA_ERROR);
        }
    }

    /** The whole body of the answer. */
    public String getData() {
        return response;
    }

    public void onError(NetCode netCode) {
    }

    protected void onSuccess(int code, String msg, String data) {
    }

    protected void onFail(int code, String msg) {
    }

    /** The type that a subclass gives for T. */
    protected Type getTypeArgument() {
        // Reads the type argument from the immediate superclass declaration, so for new
        // RequestCallBack<Foo>() {} it returns Foo; a class that extends RequestCallBack without
        // type arguments makes the cast fail.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
