/*
 * Robolectric tests for the IM and developer-mode plugins. Before each test, a fresh temporary
 * JSON file is written to act as the chat server, and hx.server points the client at it. The test
 * then logs out and initialises the SDK again, so the shared singletons start from a logged-out
 * state. The callback records each result as "status msg", and the tests compare those lists and
 * the screens, databases and looper tasks that the calls leave behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shao.yi.tang.uniplugincheckdevmodel.unimodule.UniPluginCheckDevModel;
import shao.yi.tang.unipluginhxim.HxSDKHelper;
import shao.yi.tang.unipluginhxim.common.db.HxDbHelper;
import shao.yi.tang.unipluginhxim.unimodule.UniPluginHxIM;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * These are the recorded results for an empty password, a rejected account and a successful
     * login, in that order.
     */
    private static final String EMPTY = "error 账号或密码不能为空", WRONG = "error invalid user or password", OK = "success 登录成功";
    private final List<String> results = new ArrayList<>();
    /**
     * Each callback result is expected to be a JSONObject with status and msg fields; it is
     * recorded as, for example, "success 登录成功".
     */
    private final UniJSCallback callback = data -> results.add(((JSONObject) data).getString("status") + " " + ((JSONObject) data).getString("msg"));
    private final UniPluginHxIM im = new UniPluginHxIM();
    private Activity activity;
    private Path server;

    @Before
    public void setUp() throws Exception {
        server = Files.createTempFile("server", ".json");
        // The client reads this path on every account lookup, so each test sees only the accounts
        // it wrote.
        System.setProperty("hx.server", server.toString());
        writeServer("Wang Fang");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        im.mUniSDKInstance = new UniSDKInstance(activity);
        // The null callback is passed because this logout only clears a session left by an earlier
        // test in the shared singletons.
        im.hxIMLogOut(null, null);
        im.hxSDKInit();
    }

    private void writeServer(String nickname) throws Exception {
        // doctor1 has the password 123 and chats with patient7 and patient8. Only patient7 has an
        // account, and so a nickname. The unquoted keys and single quotes are accepted by
        // fastjson.
        Files.writeString(server, "{doctor1:{pwd:'123',chats:['patient7','patient8']},patient7:{nickname:'" + nickname + "'}}");
    }

    private static JSONObject account(String pwd) {
        return new JSONObject().fluentPut("userName", "doctor1").fluentPut("pwd", pwd);
    }

    private void setToken() {
        im.setUserToken(new JSONObject().fluentPut("token", "t1"), callback);
    }

    @Test
    public void isDeveloperModeReadsTheDeveloperOptionsSetting() {
        UniPluginCheckDevModel check = new UniPluginCheckDevModel();
        // Setting -2 removes the SDK instance, -1 leaves the flag unset, and 0 and 1 store the
        // flag. Each step calls both modules, which gives the pairs: error ×2 for -2, error ×2 for
        // -1, close ×2 for 0 and open ×2 for 1.
        for (int setting = -2; setting < 2; setting++) {
            // The chained assignment gives both modules the same instance, or null.
            check.mUniSDKInstance = im.mUniSDKInstance = setting == -2 ? null : new UniSDKInstance(activity);
            if (setting >= 0) {
                Settings.Secure.putInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, setting);
            }
            check.isDeveloperMode(callback);
            im.isDeveloperMode(callback);
        }
        String error = "error 无法检查开发者模式", close = "close 开发者模式已关闭", open = "open 开发者模式已打开";
        assertEquals(List.of(error, error, error, error, close, close, open, open), results);
    }

    @Test
    public void weChatCallbackActivitiesResolveExportedAndStart() throws Exception {
        for (String name : List.of("shao.yi.tang.wxapi.WXEntryActivity", "shao.yi.tang.wxapi.WXPayEntryActivity")) {
            Intent intent = new Intent().setClassName("shao.yi.tang", name);
            // The manifest must declare both WeChat callback activities under the package
            // shao.yi.tang and mark them exported.
            assertTrue(activity.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
            Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void hxSDKInitReloadsTheSavedTokenAndOpensTheSessionUsersDatabase() {
        im.hxIMLogin(account("123"), callback);
        setToken();
        // The in-memory token is cleared, so it can only come back from the saved preferences.
        HxSDKHelper.getInstance().token = null;
        // This switches the open database to another user, and the next line deletes doctor1's
        // file. The file exists afterwards only if hxSDKInit reopens it for the saved session.
        HxDbHelper.getInstance(activity).initDb("other");
        activity.deleteDatabase("doctor1.db");
        im.hxSDKInit();
        assertEquals("t1", HxSDKHelper.getInstance().token);
        assertTrue(activity.getDatabasePath("doctor1.db").exists());
    }

    @Test
    public void hxIMLoginChecksTheAccountAndOpensTheUsersDatabase() {
        im.hxIMLogin(account(""), callback);
        im.hxIMLogin(account("bad"), callback);
        im.hxIMLogin(account("123"), callback);
        assertEquals(List.of(EMPTY, WRONG, OK), results);
        assertTrue(activity.getDatabasePath("doctor1.db").exists());
    }

    @Test
    public void hxIMLogOutEndsTheSessionAndTheRefresh() {
        // With nobody logged in, logout is expected to report "账号未登录" (not logged in) as an error,
        // not success.
        im.hxIMLogOut(null, callback);
        setToken();
        im.gotoIMView(account("123"), callback);
        // Building the started list screen starts the minute-long nickname refresh, which the
        // logout below has to cancel.
        Example.openStartedScreen(activity);
        im.hxIMLogOut(null, callback);
        // Duration.ZERO is reported when no task is queued on the main looper, so this checks that
        // no refresh is left pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(List.of("error 账号未登录", OK, "success 成功退出登录"), results);
    }

    @Test
    public void gotoIMViewLogsInAndOpensTheListOnlyWithAToken() {
        im.gotoIMView(account(""), callback);
        im.gotoIMView(account("bad"), callback);
        im.gotoIMView(account("123"), callback);
        // Without a token, even the accepted login opens nothing and only a toast is shown.
        assertEquals("登录token失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        setToken();
        // Once a token is set and a session exists from the login above, empty parameters still
        // open the list and report success.
        im.gotoIMView(new JSONObject(), callback);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(EMPTY, WRONG, OK, OK), results);
        // Example picks the JS method by name, so exactly one annotated gotoIMView must exist.
        assertEquals(1, Stream.of(UniPluginHxIM.class.getMethods()).filter(m -> m.getName().equals("gotoIMView") && m.isAnnotationPresent(UniJSMethod.class)).count());
    }

    @Test
    public void gotoIMViewListsTheNicknamesThatStopHxGetUserInfoThreadStopsRefreshing() throws Exception {
        im.hxIMLogin(account("123"), callback);
        setToken();
        // This is the overload without parameters, which is not the JS-callable one.
        im.gotoIMView();
        // patient8 has no account, so it has no nickname and is shown by its id.
        assertEquals(List.of("Wang Fang", "patient8"), Example.openStartedScreen(activity));
        writeServer("Fang");
        // Two minutes of idle time runs the reposted fetch, which reads the rewritten file and
        // saves the new nickname.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("Fang", HxDbHelper.getInstance(activity).getNickname("patient7"));
        im.stopHxGetUserInfoThread();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
