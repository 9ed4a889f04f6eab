/*
 * Builds a URL text from a host by appending path pieces as given and query pairs with their
 * separators and encoded values; toString gives the text so far at any point.
 */
package com.alsavo.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DDUrlBuilder {

    private final StringBuilder url;

    public DDUrlBuilder(String host) {
        url = new StringBuilder(host);
    }

    /** Appends the text as it is. */
    public void add(String path) {
        url.append(path);
    }

    /**
     * Appends key=value, with "?" before the first pair of the URL and "&" before the next ones,
     * unless the URL already ends with one of them. The value is URL encoded.
     */
    public void add(String key, Object value) {
        // Needs a non-empty URL, since an empty one makes charAt fail. Example: "h/list" then
        // add("page", 2) gives "h/list?page=2", and a later add("q", "a b") appends "&q=a+b".
        char last = url.charAt(url.length() - 1);
        if (url.indexOf("?") < 0) {
            url.append('?');
        } else if (last != '?' && last != '&') {
            url.append('&');
        }
        url.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
