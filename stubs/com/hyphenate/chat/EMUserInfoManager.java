// Stand-in of the Hyphenate chat SDK's user info manager.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {
    /**
     * Answers at once from the JSON file; the Hyphenate SDK fetches over the network and replies
     * asynchronously.
     */
    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        Map<String, EMUserInfo> infos = new HashMap<>();
        for (String userId : userIds) {
            JSONObject account = EMClient.account(userId);
            if (account != null) {
                infos.put(userId, new EMUserInfo(account.getString("nickname")));
            }
        }
        callback.onSuccess(infos);
    }
}
