/*
 * An image loading listener that animates a view only for the first completed load of each URL;
 * later loads of the same URL appear at once.
 */
package com.alsavo.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades a picture in the first time that its URL is shown.
 */
public class DDFirstFadeInDisplay extends SimpleImageLoadingListener {

    /**
     * One shared instance, so its record of shown URLs covers every view that uses it.
     */
    private static final DDFirstFadeInDisplay defaultListener = new DDFirstFadeInDisplay();

    private final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

    public static ImageLoadingListener getDefaultListener() {
        return defaultListener;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set.add returns false for a URL already recorded, so reloads skip the 500 ms fade; the
        // set only grows.
        if (loadedImage != null && shown.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
