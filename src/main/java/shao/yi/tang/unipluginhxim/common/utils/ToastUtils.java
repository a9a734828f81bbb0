/*
 * Shows a short toast through the Application stored by HxSDKHelper, so initForApplication must
 * have run before the first toast.
 */
package shao.yi.tang.unipluginhxim.common.utils;

import android.widget.Toast;

import shao.yi.tang.unipluginhxim.HxSDKHelper;

public class ToastUtils {
    public static void showToast(String msg) {
        Toast.makeText(HxSDKHelper.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
