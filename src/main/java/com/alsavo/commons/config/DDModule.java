/*
 * A module entry filled from the settings; getIconDrawable turns its icon name into a drawable at
 * run time.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One module of the app, from the settings.
 */
public class DDModule {

    public String id;

    public String name;

    /** Name of the module's icon among the drawable resources. */
    public String icon;

    /** Class name of the fragment that shows the module. */
    public String fragment;

    /** How a list module shows its items. */
    public DDListConfig listConfig;

    public Drawable getIconDrawable(Context context) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        return context.getResources().getDrawable(iconId, context.getTheme());
    }
}
