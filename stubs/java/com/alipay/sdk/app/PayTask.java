/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served; a billing service): no Alipay
 * is here, so every payment comes back unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * This ignores both arguments and always returns resultStatus 4000, unlike Alipay's PayTask,
     * which runs the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用，订单未支付");
        return result;
    }
}
