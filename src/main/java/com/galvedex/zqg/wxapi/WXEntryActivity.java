/*
 * Empty subclass; all its behavior comes from the inherited AbsWXCallbackActivity.
 */
package com.galvedex.zqg.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{}
