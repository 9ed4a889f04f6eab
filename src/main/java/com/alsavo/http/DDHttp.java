/*
 * Queues string requests on one shared Volley queue and routes each result to a RequestCallBack:
 * the raw body text on success, NetCode.NET_ERROR on any failure. GET and POST both go through
 * send, which builds the request, attaches any POST form fields and adds it to the queue.
 */
package com.alsavo.http;

import com.alsavo.ui.context.DDUIApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestCallBack;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends requests off the UI thread; the callback gets the answer on the UI thread.
 */
public class DDHttp {

    /**
     * Created on the first send, from the application context, and reused by every later request.
     */
    private static RequestQueue queue;

    public static void GET(String url, RequestCallBack<?> callBack) {
        send(Request.Method.GET, url, null, callBack);
    }

    public static void POST(String url, RequestParams params, RequestCallBack<?> callBack) {
        send(Request.Method.POST, url, params, callBack);
    }

    private static void send(int method, String url, final RequestParams params, final RequestCallBack<?> callBack) {
        if (queue == null) {
            queue = Volley.newRequestQueue(DDUIApplication.getApp());
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError becomes this same code, whether it is a timeout, a lost
                // connection or an HTTP error status, so callers can't tell them apart.
                callBack.onError(NetCode.NET_ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these only for methods with a body, so a GET, which passes null,
                // sends no form.
                return params == null ? null : params.params;
            }
        };
        // Every answer is asked anew, and a request that changes data is never sent twice.
        request.setShouldCache(false);
        // A 10 second timeout, no retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        queue.add(request);
    }
}
