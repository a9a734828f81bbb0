// Stand-in of the Hyphenate chat SDK's options.
package com.hyphenate.chat;

public class EMOptions {
    /**
     * Auto-login starts false here; the Hyphenate SDK's options start with it on.
     */
    private boolean autoLogin;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
