/*
 * Thin static wrappers over the Universal Image Loader singleton, which DDUIApplication
 * initialises at start, with an optional listener such as DDFirstFadeInDisplay's.
 */
package com.alsavo.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures into views in the background.
 */
public class DDImageLoader {

    public static void loadImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, listener);
    }
}
