/*
 * Starts WeChat login and WeChat payment. Both public methods get a registered IWXAPI from api(),
 * and each does nothing more when it returns null. weChatLogin sends an authorisation request. pay
 * copies a server-made WeChatPayEntity into a PayReq. The answer from WeChat does not come back
 * here: it reaches whatever entry activity the SDK calls later.
 */
package com.rallalio.prenataleducation.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

/**
 * @功能描述：微信登录 微信支付
 */
public class WeChatPay {

    public static void weChatLogin(Context context) {
        IWXAPI api = api(context);
        if (api != null) {
            SendAuth.Req req = new SendAuth.Req();
            // The scope and the state "login" travel with the request and come back in WeChat's
            // answer to the entry activity.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        }
    }

    public static void pay(Activity activity, WeChatPayEntity entity) {
        IWXAPI api = api(activity);
        if (api != null) {
            PayReq req = new PayReq();
            // Every field is copied from the entity unchanged, including the signature, so the
            // entity must already hold the values WeChat expects.
            req.appId = entity.appId;
            req.partnerId = entity.partnerId;
            req.prepayId = entity.prepayId;
            req.packageValue = entity.packageValue;
            req.nonceStr = entity.nonceStr;
            req.timeStamp = entity.timeStamp;
            req.sign = entity.sign;
            api.sendReq(req);
        }
    }

    /**
     * Null, after a toast, when WeChat is not installed.
     */
    private static IWXAPI api(Context context) {
        // The installed check comes before registerApp, so an app id is registered only when there
        // is a WeChat app to send to.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), true);
        if (!api.isWXAppInstalled()) {
            Toaster.toast("您还没有安装微信");
            return null;
        }
        api.registerApp(BasisInfo.getWxId());
        return api;
    }
}
