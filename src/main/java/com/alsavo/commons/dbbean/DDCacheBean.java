/*
 * An immutable cache entry. The two-argument constructor stamps the current time, so callers
 * saving fresh data need not pass one. The three-argument constructor rebuilds a stored row with
 * its saved time.
 */
package com.alsavo.commons.dbbean;

/**
 * One row of the cache: the data saved under a key, and when it was saved.
 */
public class DDCacheBean {

    private final String key;

    private final String data;

    /** Milliseconds since the epoch, as text. */
    private final String savetime;

    /** Data saved now. */
    public DDCacheBean(String key, String data) {
        this(key, data, String.valueOf(System.currentTimeMillis()));
    }

    public DDCacheBean(String key, String data, String savetime) {
        this.key = key;
        this.data = data;
        this.savetime = savetime;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    public String getSavetime() {
        return savetime;
    }
}
