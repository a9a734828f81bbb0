/*
 * Exposes an IM client (EMClient, through the HxSDKHelper wrapper) to uni-app JavaScript. Each
 * @UniJSMethod runs on the UI thread, reads a JSON options object and answers through the optional
 * callback with a JSON object holding "status" and "msg". The login paths initialise HxSDKHelper
 * with the host Activity's Application and log in asynchronously. After a successful login, most
 * paths turn on auto-login and open the current user's local database. The token lives in both the
 * shared HxSDKHelper.token field and PreferenceManager, and the conversation screen opens only
 * when the token reloaded from preferences is non-empty. A separate method reports whether Android
 * developer options are on.
 */
package shao.yi.tang.unipluginhxim.unimodule;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import shao.yi.tang.unipluginhxim.HxSDKHelper;
import shao.yi.tang.unipluginhxim.common.db.HxDbHelper;
import shao.yi.tang.unipluginhxim.common.interfaceOrImplement.HxIMEmCallBack;
import shao.yi.tang.unipluginhxim.common.utils.PreferenceManager;
import shao.yi.tang.unipluginhxim.common.utils.ToastUtils;
import shao.yi.tang.unipluginhxim.ui.HXConversationListActivity;

/**
 * The uni-app runtime supplies mUniSDKInstance, and methods that need an Activity context check it
 * before use.
 */
public class UniPluginHxIM extends UniModule {

    //结束刷新用户用户信息的线程
    @UniJSMethod(uiThread = true)
    public void stopHxGetUserInfoThread() {
        // 停止刷新用户信息的功能
        HxSDKHelper.getInstance().stopFetchUserRunnable();
    }

    //环信初始化
    @UniJSMethod(uiThread = true)
    public void hxSDKInit() {
        // Only an Activity can supply the Application needed for initialisation; with any other
        // context the whole method, token reload included, does nothing.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            //初始化环信
            HxSDKHelper.getInstance().initForApplication(((Activity) mUniSDKInstance.getContext()).getApplication());
            HxSDKHelper.getInstance().setAutoLogin(true);
            // 检查登录状态，并设置 HxDbHelper
            if (HxSDKHelper.getInstance().isLoggedIn()) {
                // The local database is per user, so it is opened here only when a session already
                // exists; fresh logins open it in their own success paths.
                HxDbHelper.getInstance(HxSDKHelper.getInstance().getApplication()).initDb(HxSDKHelper.getInstance().getCurrentUser());
            }
            //读取本地保存的token
            HxSDKHelper.getInstance().token = PreferenceManager.getInstance().getToken();
            Log.d("UniPluginHxIM", "============hxSDKInit=======token===");
        }
    }

    //环信登录模块
    @UniJSMethod(uiThread = true)
    public void hxIMLogin(JSONObject options, UniJSCallback callback) {
        // Initialisation is repeated here so login also works when hxSDKInit was not called;
        // without an Activity, login still proceeds on whatever state HxSDKHelper already holds.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            //初始化环信
            HxSDKHelper.getInstance().initForApplication(((Activity) mUniSDKInstance.getContext()).getApplication());
        }
        Log.d("UniPluginHxIM", "============hxIMLogin==========");
        // 检查必要参数
        String userName = options.getString("userName");
        String pwd = options.getString("pwd");

        // The same result object is filled either at once on bad input or later inside the
        // asynchronous login callback.
        JSONObject result = new JSONObject();
        // isEmpty treats null and "" alike, so a missing key also lands in this error branch.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            result.put("status", "error");
            result.put("msg", "账号或密码不能为空");
            if (callback != null) {
                callback.invoke(result);
            }
            return;
        }
        //设置账号信息
        HxSDKHelper.getInstance().getModel().setCurrentUserName(userName);
        // Name and password are stored in the model before login, whatever the login's outcome.
        HxSDKHelper.getInstance().getModel().setCurrentUserPwd(pwd);
        // login is asynchronous: this method returns before either callback runs, and the JS
        // callback is invoked from inside them.
        EMClient.getInstance().login(userName, pwd, new HxIMEmCallBack() {
            @Override
            public void onSuccess() {
                // The JS side hears of success before auto-login is set and the database is
                // opened.
                result.put("status", "success");
                result.put("msg", "登录成功");
                if (callback != null) {
                    callback.invoke(result);
                }
                // 设置自动登录
                HxSDKHelper.getInstance().setAutoLogin(true);
                Log.d("UniPluginHxIM", "============hxIMLogin======成功====");
                HxDbHelper.getInstance(HxSDKHelper.getInstance().getApplication()).initDb(HxSDKHelper.getInstance().getCurrentUser());
            }

            @Override
            public void onError(int code, String error) {
                result.put("status", "error");
                // Only the SDK's error text is passed to JS; the numeric code is dropped.
                result.put("msg", error);
                if (callback != null) {
                    callback.invoke(result);
                }
                Log.d("UniPluginHxIM", "============hxIMLogin======失败====：" + error);
            }

        });
    }


    //给IM设置登录token
    @UniJSMethod(uiThread = true)
    public void setUserToken(JSONObject options, UniJSCallback callback) {
        // A missing "token" key yields null, which is stored as is; this method never invokes the
        // callback.
        String token = options.getString("token");
        HxSDKHelper.getInstance().token = token;
        PreferenceManager.getInstance().setToken(token);
        Log.d("UniPluginHxIM", "============setUserToken==========");
    }

    //退出环信登录模块
    @UniJSMethod(uiThread = true)
    public void hxIMLogOut(JSONObject options, UniJSCallback callback) {
        JSONObject  result = new JSONObject();
        // Logout is attempted only with an active session; otherwise the error is returned
        // synchronously.
        if (!HxSDKHelper.getInstance().isLoggedIn()) {
            result.put("status", "error");
            result.put("msg", "账号未登录");
            if (callback != null) {
                callback.invoke(result);
            }
            return;
        }

        // The result reaches JS from this asynchronous EMCallBack, not when hxIMLogOut returns.
        HxSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                result.put("status", "success");
                result.put("msg", "成功退出登录");
                if (callback != null) {
                    callback.invoke(result);
                }
            }

            @Override
            public void onError(int i, String msg) {
                result.put("status", "error");
                result.put("msg", msg);
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });

    }

    //跳转IM页面
    @UniJSMethod(uiThread = true)
    public void gotoIMView(JSONObject options, UniJSCallback callback) {
        JSONObject result = new JSONObject();
        // With an existing session the credentials are never read, so options may omit userName
        // and pwd.
        if (HxSDKHelper.getInstance().isLoggedIn()) {
            result.put("status", "success");
            result.put("msg", "登录成功");
            if (callback != null) {
                callback.invoke(result);
            }
            // Success is reported before the screen opens, so JS sees success even if gotoIMView
            // then only shows a toast or, without an Activity, does nothing.
            gotoIMView(); // Login successful
        } else {
            String userName = options.getString("userName");
            String pwd = options.getString("pwd");

            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
                result.put("status", "error");
                result.put("msg", "账号或密码不能为空");
                if (callback != null) {
                    callback.invoke(result);
                }
                return;
            }

            //设置账号信息
            HxSDKHelper.getInstance().getModel().setCurrentUserName(userName);
            HxSDKHelper.getInstance().getModel().setCurrentUserPwd(pwd);
            // Attempt to login if not already logged in
            EMClient.getInstance().login(userName, pwd, new HxIMEmCallBack() {
                @Override
                public void onSuccess() {
                    result.put("status", "success");
                    result.put("msg", "登录成功");

                    if (callback != null) {
                        callback.invoke(result);
                    }
                    Log.d("UniPluginHxIM", "============gotoIMView=========登录成功=");
                    HxSDKHelper.getInstance().setAutoLogin(true);
                    // This path does not open the database itself; the no-argument gotoIMView
                    // below does so first.
                    UniPluginHxIM.this.gotoIMView();
                }

                @Override
                public void onError(int code, String error) {
                    result.put("status", "error");
                    result.put("msg", error);
                    if (callback != null) {
                        callback.invoke(result);
                    }
                }
            });
        }
    }

    //跳转IM页面
    public void gotoIMView() {
        //初始化当前用户的本地数据库
        HxDbHelper.getInstance(HxSDKHelper.getInstance().getApplication()).initDb(HxSDKHelper.getInstance().getCurrentUser());
        // The database is opened even without an Activity, but reloading the token and launching
        // the screen need the context.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            //读取本地保存的token
            HxSDKHelper.getInstance().token = PreferenceManager.getInstance().getToken();
            // The in-memory token was just replaced by the saved one, so a token set only in
            // memory is ignored; an empty saved token shows a toast instead of opening the list.
            if (HxSDKHelper.getInstance().token.length() > 0) {
                HXConversationListActivity.startAction(mUniSDKInstance.getContext());
            } else {
                ToastUtils.showToast("登录token失效，请重新登录");
            }
            Log.d("UniPluginHxIM", "============gotoIMView==========");
        }
    }

    // 检查是否打开开发者模式
    @UniJSMethod(uiThread = true)
    public void isDeveloperMode(UniJSCallback callback) {
        JSONObject object = new JSONObject();
        // Without an instance there is no context whose content resolver could be queried.
        if (mUniSDKInstance == null) {
            object.put("status", "error");
            object.put("msg", "无法检查开发者模式");
            if (callback != null) {
                callback.invoke(object);
            }
            return;
        }
        try {
            // Zero means developer options are off and any other value means on; a missing setting
            // throws SettingNotFoundException.
            int mode = Settings.Secure.getInt(mUniSDKInstance.getContext().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
            if (mode != 0) {
                object.put("status", "open");
                object.put("msg", "开发者模式已打开");
            } else {
                object.put("status", "close");
                object.put("msg", "开发者模式已关闭");
            }
            if (callback != null) {
                callback.invoke(object);
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is reported with the same error text as a missing instance.
            object.put("status", "error");
            object.put("msg", "无法检查开发者模式");
            if (callback != null) {
                callback.invoke(object);
            }
        }
    }
}
