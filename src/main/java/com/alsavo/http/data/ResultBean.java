/*
 * Splits a raw answer into its code, message and data text: code is read with Gson's parser, msg
 * and data with DDJsonUtils.parseJsonBykey.
 */
package com.alsavo.http.data;

import com.alsavo.utils.DDJsonUtils;
import com.google.gson.JsonParser;

/**
 * The envelope of every answer of the API server: {code, msg, data}.
 */
public class ResultBean {

    public int code;

    public String msg;

    /** As JSON text; a string as it is. */
    public String data;

    /** Throws a RuntimeException when the response is no envelope. */
    public ResultBean(String response) {
        code = JsonParser.parseString(response).getAsJsonObject().get("code").getAsInt();
        msg = DDJsonUtils.parseJsonBykey(response, "msg");
        data = DDJsonUtils.parseJsonBykey(response, "data");
    }
}
