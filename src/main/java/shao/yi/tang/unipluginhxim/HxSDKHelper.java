/*
 * A process-wide singleton around EMClient. initForApplication must run first: it stores the
 * Application that toasts and the nickname database use, sets up PreferenceManager and starts the
 * client. fetchUserRunnable asks the user-info service for the nicknames of every conversation
 * peer and saves them through HxDbHelper. It then reposts itself on the main looper every minute
 * until stopFetchUserRunnable or logout removes it.
 */
package shao.yi.tang.unipluginhxim;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMUserInfo;

import java.util.Map;

import shao.yi.tang.unipluginhxim.common.db.HxDbHelper;
import shao.yi.tang.unipluginhxim.common.utils.PreferenceManager;

public class HxSDKHelper {
    /**
     * 60 × 1000 ms, so refreshes run one minute apart.
     */
    private static final long FETCH_USER_INTERVAL = 60 * 1000;
    private static final HxSDKHelper INSTANCE = new HxSDKHelper();

    public String token;
    private Application application;
    /**
     * This is bound to the main looper, so the reposts and removeCallbacks act on the same queue.
     * In Robolectric tests the reposts run only when that looper is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable fetchUserRunnable = new Runnable() {
        @Override
        public void run() {
            // The peers are read again on every run, so a conversation that appears between runs
            // is included in the next fetch.
            String[] peers = EMClient.getInstance().chatManager().getAllConversations().keySet().toArray(new String[0]);
            EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(peers, new EMValueCallBack<Map<String, EMUserInfo>>() {
                @Override
                public void onSuccess(Map<String, EMUserInfo> infos) {
                    for (Map.Entry<String, EMUserInfo> info : infos.entrySet()) {
                        // saveNickname writes to the database that HxDbHelper.initDb opened, so a
                        // user's database must be open before the first run.
                        HxDbHelper.getInstance(application).saveNickname(info.getKey(), info.getValue().getNickname());
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                }
            });
            // Posting again at the end makes the first run synchronous and every later one come
            // from the handler, one minute after the run before it.
            handler.postDelayed(this, FETCH_USER_INTERVAL);
        }
    };

    public static HxSDKHelper getInstance() {
        return INSTANCE;
    }

    public void initForApplication(Application application) {
        // Calling this again with the same Application does nothing. A different Application
        // initialises preferences and the client again.
        if (this.application == application) {
            return;
        }
        this.application = application;
        PreferenceManager.init(application);
        EMClient.getInstance().init(application, new EMOptions());
    }

    public Application getApplication() {
        return application;
    }

    public void setAutoLogin(boolean autoLogin) {
        EMClient.getInstance().getOptions().setAutoLogin(autoLogin);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    public PreferenceManager getModel() {
        return PreferenceManager.getInstance();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        // Stopping first means no refresh runs after the session is gone.
        stopFetchUserRunnable();
        EMClient.getInstance().logout(unbindToken, callback);
    }

    public void startFetchUserRunnable() {
        // Removing any pending post first keeps a single chain of reposts, so starting twice does
        // not double the refresh rate.
        stopFetchUserRunnable();
        // The first fetch runs at once on the calling thread.
        fetchUserRunnable.run();
    }

    public void stopFetchUserRunnable() {
        handler.removeCallbacks(fetchUserRunnable);
    }
}
