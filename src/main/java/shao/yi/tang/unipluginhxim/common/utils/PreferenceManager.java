/*
 * A singleton over the hx_im SharedPreferences file, holding the token and the current user's name
 * and password. init must run before any getter or setter, because until then preferences is null;
 * HxSDKHelper.initForApplication calls it.
 */
package shao.yi.tang.unipluginhxim.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static final PreferenceManager INSTANCE = new PreferenceManager();
    private SharedPreferences preferences;

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences("hx_im", Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Gives an empty string, not null, when no token has been saved.
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getToken already sees the new token.
        preferences.edit().putString("token", token).apply();
    }

    public void setCurrentUserName(String userName) {
        preferences.edit().putString("current_user_name", userName).apply();
    }

    public void setCurrentUserPwd(String pwd) {
        preferences.edit().putString("current_user_pwd", pwd).apply();
    }
}
