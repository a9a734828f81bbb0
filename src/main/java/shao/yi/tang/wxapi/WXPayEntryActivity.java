/*
 * Empty subclass; WeChat Pay result handling all comes from AbsWXPayCallbackActivity.
 */
package shao.yi.tang.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
