/*
 * Builds sized image URLs by adding w and h parameters to the stored url through DDUrlBuilder; the
 * width and height fields play no part in this.
 */
package com.alsavo.commons.bean;

import com.alsavo.http.DDUrlBuilder;

import java.io.Serializable;

/**
 * A picture on the image server, with its size in pixels when known.
 */
public class DDImage implements Serializable {

    public String url;

    public int width;

    public int height;

    /** Asks the server for a square picture of that width. */
    public String getImageUrl(int width) {
        return getImageUrl(width, width);
    }

    /** Asks the server for the picture at that size. */
    public String getImageUrl(int width, int height) {
        DDUrlBuilder builder = new DDUrlBuilder(url);
        // getImageUrl(80) asks for w=80 and h=80.
        builder.add("w", width);
        builder.add("h", height);
        return builder.toString();
    }
}
