/*
 * Turns a server-prepared WXPayingEntity into a WeChat open SDK PayReq and sends it, all inside
 * the constructor, so creating the object is what starts the payment and the object keeps nothing
 * afterwards.
 */
package com.galvedex.zqg.pay.wxpay;

import android.content.Context;

import com.galvedex.zqg.model.WXPayingEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment with the order the server signed. WeChat hands the result to
 * wxapi.WXPayEntryActivity.
 */
public class WeiXinPay {

    public WeiXinPay(Context context, WXPayingEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.getAppid());
        // The app id is registered before sendReq, which runs last, after every field of the
        // request is filled.
        api.registerApp(entity.getAppid());
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageValue();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.sign = entity.getSign();
        api.sendReq(req);
    }
}
