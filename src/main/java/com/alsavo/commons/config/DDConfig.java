/*
 * load reads settings.json from assets once into a JSON object, then fills the static fields from
 * its parts with the shared Gson. It also writes the API host into DDConstants. load must run
 * before any code reads these fields or DDConstants.API_HOST, because they stay null until then.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;

import com.alsavo.commons.constants.DDConstants;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from assets/settings.json when the app starts.
 */
public class DDConfig {

    public static List<DDModule> moduleList;

    public static Menu menu;

    public static AppConfig appConfig;

    /** In preview the modules are shown but taps on the "more" list do nothing. */
    public static boolean preview;

    /** App key of the IM kit. */
    public static String imAppKey;

    public static class Menu {
        public MainColor mainColor;
    }

    public static class MainColor {
        /** "#RRGGBB" */
        public String color;

        public int getColor() {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // value without the leading '#'.
            return Color.parseColor(color);
        }
    }

    public static class AppConfig {
        public AppInfo appInfo;
    }

    public static class AppInfo {
        public String id;
        /** The sort of sections that the app shows. */
        public String sortId;
        public String shareUrl;
    }

    public static void load(Context context) throws IOException {
        // Read as UTF-8, whatever the device's default charset is.
        InputStreamReader reader = new InputStreamReader(context.getAssets().open("settings.json"), "UTF-8");
        JsonObject settings = JsonParser.parseReader(reader).getAsJsonObject();
        reader.close();
        Gson gson = DDJsonUtils.getGson();
        moduleList = gson.fromJson(settings.get("moduleList"), new TypeToken<ArrayList<DDModule>>() {
        }.getType());
        menu = gson.fromJson(settings.get("menu"), Menu.class);
        appConfig = gson.fromJson(settings.get("appConfig"), AppConfig.class);
        preview = settings.get("preview").getAsBoolean();
        imAppKey = settings.get("imAppKey").getAsString();
        // The host is kept in DDConstants rather than here, because URL building reads it from
        // there.
        DDConstants.API_HOST = settings.get("apiHost").getAsString();
    }
}
