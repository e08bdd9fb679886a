/*
 * Stand-in for the base library's membership requests (com.yc.basis, not served): the plans with the
 * pay types, and a pay order for a plan. An order pays nothing and makes nobody a member.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class HttpVip {

    public interface PayTypeListener {
        void weChat(WeChatPayEntity vipData);

        void aliPay(String data);

        void error();
    }

    public static class PayType {
        public boolean isWxPay, isZfbPay;
    }

    /**
     * The plans go to the listener; payType learns which ways to pay are open.
     */
    public static void vipList(PayType payType, BaseHttpListener listener) {
        HttpCommon.post("vip/list", new HttpBody(), listener, info -> {
            List<VipEntity> list = new ArrayList<>();
            JSONArray array = info.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                VipEntity entity = new VipEntity();
                entity.id = DataUtils.getString(array.getJSONObject(i), "id");
                entity.name = DataUtils.getString(array.getJSONObject(i), "name");
                entity.zfbMoney = DataUtils.getString(array.getJSONObject(i), "zfb_money");
                entity.wxMoney = DataUtils.getString(array.getJSONObject(i), "wx_money");
                list.add(entity);
            }
            payType.isWxPay = DataUtils.getInt(info.getJSONObject("pay"), "wx") == 1;
            payType.isZfbPay = DataUtils.getInt(info.getJSONObject("pay"), "zfb") == 1;
            return list;
        });
    }

    public static void pay(String vipId, boolean isWx, PayTypeListener listener) {
        HttpBody body = new HttpBody();
        body.add("token", SPUtils.getToken());
        body.add("vip_id", vipId);
        body.add("pay_type", isWx ? "wx" : "zfb");
        HttpCommon.post("vip/order", body, new BaseHttpListener() {
            @Override
            public void success(Object order) {
                if (isWx) {
                    listener.weChat((WeChatPayEntity) order);
                } else {
                    listener.aliPay((String) order);
                }
            }

            @Override
            public void error(String msg) {
                listener.error();
            }
        }, info -> {
            if (!isWx) {
                return DataUtils.getString(info, "order_info");
            }
            WeChatPayEntity wx = new WeChatPayEntity();
            wx.appId = DataUtils.getString(info, "appid");
            wx.partnerId = DataUtils.getString(info, "partnerid");
            wx.prepayId = DataUtils.getString(info, "prepayid");
            wx.packageValue = DataUtils.getString(info, "package");
            wx.nonceStr = DataUtils.getString(info, "noncestr");
            wx.timeStamp = DataUtils.getString(info, "timestamp");
            wx.sign = DataUtils.getString(info, "sign");
            return wx;
        });
    }
}
