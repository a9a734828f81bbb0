// Stand-in of the Hyphenate chat SDK's user info.
package com.hyphenate.chat;

public class EMUserInfo {
    private final String nickname;

    EMUserInfo(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
