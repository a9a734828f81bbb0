// Stand-in of the Hyphenate chat SDK's chat manager.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    /**
     * The map is built anew from the account's chats on each call, while the Hyphenate SDK returns
     * the conversations it has loaded.
     */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = new LinkedHashMap<>();
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) {
            for (Object peer : EMClient.account(user).getJSONArray("chats")) {
                conversations.put((String) peer, new EMConversation());
            }
        }
        return conversations;
    }
}
