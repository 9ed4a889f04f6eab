/*
 * Collects form fields in insertion order for DDHttp.POST, which hands the map to Volley as the
 * request body.
 */
package com.alsavo.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a POST request.
 */
public class RequestParams {

    final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        put(key, value);
    }

    /** A null value is left out. */
    public void put(String key, String value) {
        if (value != null) {
            // A repeated key overwrites the value but keeps the key's first position in the order.
            params.put(key, value);
        }
    }
}
