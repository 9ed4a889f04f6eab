/*
 * Static helpers that start other screens from a given activity: the sign-in screen and a
 * plain-text share.
 */
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.stub.LoginActivity;

public class DDController {

    /** Opens the sign-in screen. */
    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Shares the text, the link and the picture's URL through an Android share intent, to the
     * app of that package, or to one that the user picks when it is empty.
     */
    public static void share(Activity activity, String title, String text, String url, String imageUrl, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The image URL is appended only when it is not empty: text "hi" with url "u" gives "hi
        // u".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(imageUrl) ? text + " " + url : text + " " + url + " " + imageUrl);
        if (TextUtils.isEmpty(packageName)) {
            // The chooser wraps the send intent and uses the share title as its title.
            intent = Intent.createChooser(intent, title);
        } else {
            intent.setPackage(packageName);
        }
        activity.startActivity(intent);
    }
}
