/*
 * Builds a WeChat PayReq from the server's order fields and sends it through an IWXAPI created for
 * that order's appid. A send that sendReq refuses is reported with a toast.
 */
package com.kx.transtext.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.utils.Toaster;

/**
 * Hands a WeChat order to the WeChat app.
 */
public class WeChatPay {
    public static void pay(Activity activity, WeChatPayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, entity.appid);
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        // The fixed Sign=WXPay package value used by WeChat app payments; the other fields are
        // copied from the entity unchanged.
        req.packageValue = "Sign=WXPay";
        req.sign = entity.sign;
        if (!api.sendReq(req)) Toaster.toast("微信支付失败");
    }
}
