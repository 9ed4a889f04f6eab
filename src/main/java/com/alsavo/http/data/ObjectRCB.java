/*
 * Parses the data text of a successful answer as the class's type argument and passes the object
 * on; null data passes null.
 */
package com.alsavo.http.data;

import com.alsavo.utils.DDJsonUtils;
import com.android.volley.RequestCallBack;

/**
 * Reads the data of the answer into a T.
 */
public abstract class ObjectRCB<T> extends RequestCallBack<T> {

    @Override
    protected void onSuccess(int code, String msg, String data) {
        T bean = DDJsonUtils.getGson().fromJson(data, getTypeArgument());
        onSuccess(bean);
    }

    protected abstract void onSuccess(T t);
}
