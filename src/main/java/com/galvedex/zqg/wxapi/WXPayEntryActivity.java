/*
 * Subclass inheriting all behavior from AbsWXPayCallbackActivity, adding one static int field.
 */
package com.galvedex.zqg.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity{
    public static int type;
}
