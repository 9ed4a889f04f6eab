/*
 * Reads and writes the member's session in the private preferences file dd_user: the API token and
 * the user JSON are saved together, the IM token on its own.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.utils.DDJsonUtils;

/**
 * The signed-in member, the member's API token and IM token.
 */
public class DDUserSharePreference {

    private final SharedPreferences sp;

    private DDUserSharePreference(Context context) {
        sp = context.getSharedPreferences("dd_user", Context.MODE_PRIVATE);
    }

    public static DDUserSharePreference getSp() {
        // Each call makes a new wrapper over the same preferences, so all instances share state.
        return new DDUserSharePreference(DDUIApplication.getApp());
    }

    public boolean isLogin() {
        // Signed in means a non-empty token; the stored user is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    /** Null when nobody is signed in. */
    public DDUserBean getUser() {
        return DDJsonUtils.parseBean(sp.getString("user", null), DDUserBean.class);
    }

    public void saveUser(String token, DDUserBean user) {
        // apply writes to disk later, but reads see the new values at once.
        sp.edit().putString("token", token).putString("user", DDJsonUtils.getGson().toJson(user)).apply();
    }

    public String getIMToken() {
        return sp.getString("im_token", null);
    }

    public void saveIMToken(String token) {
        sp.edit().putString("im_token", token).apply();
    }

    public void clearIMToken() {
        sp.edit().remove("im_token").apply();
    }
}
