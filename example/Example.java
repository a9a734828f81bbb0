/*
 * Runs a script of uni-app plugin calls inside a Robolectric activity, the way a uni-app page
 * would. It reads the file named by the system property calls, one call per line in the form
 * Module.method followed by optional JSON. For each line it creates the module by reflection,
 * gives it a fresh UniSDKInstance, and invokes the method marked @UniJSMethod with as many of
 * (json, callback) as that method takes. Afterwards it prints any toast and the rows of any
 * conversation list screen that the call started. The optional dev property sets the
 * developer-options flag before any call runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shao.yi.tang.unipluginhxim.ui.HXConversationListActivity;

/** Plays the uni-app host. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (System.getProperty("dev") != null) {
            // Integer.getInteger parses the dev property's own value, so a run with -Ddev=1 stores
            // 1 in the setting that the developer-mode checks read.
            Settings.Secure.putInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, Integer.getInteger("dev"));
        }
        UniJSCallback callback = data -> System.out.println("  callback: " + data);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            System.out.println(line);
            // The limit of 3 keeps the JSON whole even when it holds dots or spaces:
            // "UniPluginHxIM.gotoIMView {a:1}" gives ["UniPluginHxIM", "gotoIMView", "{a:1}"].
            String[] call = line.split("[. ]", 3);
            JSONObject json = call.length > 2 ? JSON.parseObject(call[2]) : null;
            // The package is derived from the module name, so UniPluginHxIM loads
            // shao.yi.tang.unipluginhxim.unimodule.UniPluginHxIM, which needs a public no-argument
            // constructor.
            UniModule module = (UniModule) Class.forName("shao.yi.tang." + call[0].toLowerCase() + ".unimodule." + call[0]).getConstructor().newInstance();
            module.mUniSDKInstance = new UniSDKInstance(activity);
            Method method = null;
            // Overloads without @UniJSMethod are skipped, so a plain Java helper with the same
            // name is never chosen; if several annotated methods match, the last one found wins.
            for (Method candidate : module.getClass().getMethods()) {
                if (candidate.getName().equals(call[1]) && candidate.isAnnotationPresent(UniJSMethod.class)) {
                    method = candidate;
                }
            }
            // The arguments are cut from the front, so a method with 2 parameters gets (json,
            // callback), one with 1 parameter gets (callback) through copyOfRange(…, 1, 2), and
            // one with 0 parameters gets none.
            method.invoke(module, Arrays.copyOfRange(new Object[]{json, callback}, 2 - method.getParameterCount(), 2));
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                // The reset keeps a toast from being printed again for the following line.
                ShadowToast.reset();
            }
            List<String> rows = openStartedScreen(activity);
            System.out.print(rows == null ? "" : "  screen: conversation list " + rows + "\n");
        }
    }

    /**
     * Takes the next activity this activity started and builds it as HXConversationListActivity,
     * whatever class the intent names. It returns the list's rows, or null if nothing was started.
     * Reading the intent consumes it, so each screen is reported only once.
     */
    public static List<String> openStartedScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity(HXConversationListActivity.class, intent).setup().get();
        // Child 0 of the content frame is the ListView that HXConversationListActivity passes to
        // setContentView.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }
}
