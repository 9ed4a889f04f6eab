/*
 * Process-wide start point that stores itself in a static for global access, loads the app
 * settings, sets up the image loader and opens the cache database lazily.
 */
package com.alsavo.ui.context;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.utils.DDCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

public class DDUIApplication extends Application {

    private static DDUIApplication app;

    private SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApp already works for anything that DDConfig.load reaches.
        app = this;
        try {
            DDConfig.load(this);
        } catch (IOException e) {
            // The app can't run without its settings, so start-up fails loudly.
            throw new IllegalStateException("settings.json can't be read", e);
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static DDUIApplication getApp() {
        return app;
    }

    public static View getView(int layoutId) {
        // With no parent, the layout's root layout params are dropped.
        return LayoutInflater.from(app).inflate(layoutId, null);
    }

    public static boolean isPreview() {
        return DDConfig.preview;
    }

    /** The cache database, opened on first use. */
    public SQLiteDatabase getDb() {
        if (db == null) {
            db = DDCacheUtils.open(this);
        }
        return db;
    }
}
