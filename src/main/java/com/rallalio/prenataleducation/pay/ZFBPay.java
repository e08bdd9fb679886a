/*
 * Runs an Alipay payment off the main thread and reports the outcome as a PayEntity on the
 * EventBus. startAlipay stores the activity and order string in static fields, then starts a
 * thread that runs payRunnable. payRunnable reads those fields, calls PayTask.payV2 and sends the
 * result map to mHandler. The handler wraps the map in PayResult and posts a success PayEntity
 * only when resultStatus is "9000"; every other status produces a failure PayEntity.
 */
package com.rallalio.prenataleducation.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @功能描述：支付宝支付
 */

public class ZFBPay {
    private static Activity myActivity;
    private static String orderInfo = "";
    private static final int SDK_PAY_FLAG = 1001;

    public static void startAlipay(Activity activity, String orderinfo) {
        myActivity = activity;
        orderInfo = orderinfo;
        new Thread(payRunnable).start();
    }

    private static Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(myActivity);
            Map<String, String> result = alipay.payV2(orderInfo,true);
            Message msg = new Message();
            // The tag lets handleMessage recognise the message, and the raw result map travels in
            // msg.obj.
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Any status other than "9000", including null, is posted as a failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
