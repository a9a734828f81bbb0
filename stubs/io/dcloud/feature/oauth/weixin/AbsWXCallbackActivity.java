// Stand-in of the uni-app host's WeChat login callback screen.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
