/*
 * Each constant pairs a numeric code with its message text; success is zero and the app's own
 * failure codes are negative.
 */
package com.alsavo.http;

/**
 * Result codes: the code of the API server's envelope for success, and the app's own codes for
 * answers that never reached a callback as data.
 */
public enum NetCode {

    RESULT_OK(0, "成功"),

    DATA_ERROR(-1, "数据错误"),

    NET_ERROR(-2, "网络连接失败");

    public final int code;

    public final String codeStr;

    NetCode(int code, String codeStr) {
        this.code = code;
        this.codeStr = codeStr;
    }
}
