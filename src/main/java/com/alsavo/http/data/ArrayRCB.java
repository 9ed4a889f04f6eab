/*
 * Turns the data text of a successful answer into a typed list and hands that list to the
 * subclass.
 */
package com.alsavo.http.data;

import com.alsavo.utils.DDJsonUtils;
import com.android.volley.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reads the data of the answer, a JSON array, into a list of T.
 */
public abstract class ArrayRCB<T> extends RequestCallBack<T> {

    @Override
    protected void onSuccess(int code, String msg, String data) {
        // The list type is built at run time from getTypeArgument, because T is erased; null data
        // gives a null list.
        ArrayList<T> list = DDJsonUtils.getGson().fromJson(data,
                TypeToken.getParameterized(ArrayList.class, getTypeArgument()).getType());
        onSuccess(list);
    }

    protected abstract void onSuccess(ArrayList<T> list);
}
