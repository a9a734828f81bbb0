// Stand-in of the Hyphenate chat SDK's client and its server, whose accounts are read when
// needed from the JSON file named by the system property hx.server.
package com.hyphenate.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private EMOptions options;
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * The check and the callback happen at once on the calling thread, unlike the Hyphenate SDK,
     * whose login runs asynchronously.
     */
    public void login(String userName, String password, EMCallBack callback) {
        JSONObject account = account(userName);
        if (account == null || !password.equals(account.getString("pwd"))) {
            callback.onError(202, "invalid user or password");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return options != null && options.getAutoLogin() && currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return new EMChatManager();
    }

    public EMUserInfoManager userInfoManager() {
        return new EMUserInfoManager();
    }

    static JSONObject account(String userName) {
        try {
            return JSON.parseObject(Files.readString(Paths.get(System.getProperty("hx.server")))).getJSONObject(userName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
