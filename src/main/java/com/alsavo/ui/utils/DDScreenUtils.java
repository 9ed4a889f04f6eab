/*
 * Turns dp values and 320-wide design sizes into pixels for this screen.
 */
package com.alsavo.ui.utils;

import android.content.res.Resources;

public class DDScreenUtils {

    /** Width of the screen in pixels. */
    public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** Pixels of that many dp. */
    public static int toDip(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, which truncates to
        // 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A size of the 320 wide design at the width of this screen. */
    public static int to320(int value) {
        // WIDTH is read once at class load; a value of 100 on a 1080 px screen gives 108000 / 320
        // = 337.
        return value * WIDTH / 320;
    }
}
