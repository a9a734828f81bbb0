/*
 * Tells uni-app JavaScript whether the device's developer options setting is on, answering through
 * the callback with a JSON object whose status is open, close or error and whose msg is a matching
 * message.
 */
package shao.yi.tang.uniplugincheckdevmodel.unimodule;

import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class UniPluginCheckDevModel extends UniModule {

    /**
     * 判断开发者模式是否开启
     */
    @UniJSMethod(uiThread = true)
    public void isDeveloperMode(UniJSCallback callback) {

        JSONObject result = new JSONObject();
        // Without an SDK instance there is no context to read settings from, so the error result
        // is sent at once.
        if (mUniSDKInstance == null) {
            result.put("status", "error");
            result.put("msg", "无法检查开发者模式");
            if (callback != null) {
                callback.invoke(result);
            }
            return;
        }
        try {
            int developerInfo = Settings.Secure.getInt(mUniSDKInstance.getContext().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
            // Any nonzero value counts as enabled, so 1 gives open and only 0 gives close.
            if (developerInfo != 0) {
                // 开发者选项打开
                result.put("status", "open");
                result.put("msg", "开发者模式已打开");
            } else {
                // 开发者选项关闭
                result.put("status", "close");
                result.put("msg", "开发者模式已关闭");
            }
            if (callback != null) {
                callback.invoke(result);
            }
        } catch (Settings.SettingNotFoundException e) {
            // A device with no stored value for this setting lands here and is reported as error,
            // not close.
            result.put("status", "error");
            result.put("msg", "无法检查开发者模式");
            if (callback != null) {
                callback.invoke(result);
            }
        }
    }
}
