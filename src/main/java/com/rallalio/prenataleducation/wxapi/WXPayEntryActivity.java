/*
 * Receives WeChat Pay results. The activity builds an SDK handle with the app id from BasisInfo
 * and hands it the launch intent or any later one, and the SDK then calls onResp with the outcome.
 * Success is announced on EventBus as a PayEntity, while failure and cancel show a toast.
 */
package com.rallalio.prenataleducation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), true);
        api.registerApp(BasisInfo.getWxId());

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to the newest intent before handing it to the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getDefault().post(new PayEntity("支付成功"));
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Toaster.toast("支付失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toaster.toast("取消支付");
                break;
        }
        // Closes on every result code, including ones not listed above, with no exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

}
