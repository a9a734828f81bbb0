/*
 * Empty subclass; WeChat login callback handling all comes from AbsWXCallbackActivity.
 */
package shao.yi.tang.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
