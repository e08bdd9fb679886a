/*
 * Stand-in for the base library's account requests (com.yc.basis, not served): sms code, phone login
 * and user info against the account server.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommon {

    public static void getUserInfo(BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("token", SPUtils.getToken());
        post("user/info", body, listener, info -> {
            User user = user(info.getJSONObject("user"));
            SPUtils.setUser(user);
            return user;
        });
    }

    public static void sms(String phone, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("phone", phone);
        post("user/sms", body, listener, info -> null);
    }

    public static void mobileLogin(String phone, String code, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("phone", phone);
        body.add("code", code);
        post("user/login", body, listener, info -> {
            User user = user(info.getJSONObject("user"));
            SPUtils.setToken(info.getString("token"));
            SPUtils.setUser(user);
            EventBus.getDefault().post(new LoginEventEntity("1"));
            return user;
        });
    }

    interface Info {
        Object read(JSONObject info) throws JSONException;
    }

    /**
     * Posts to the account server; what the reader makes of info goes to the listener, and a
     * failure is shown as a toast.
     */
    static void post(String path, HttpBody body, BaseHttpListener listener, Info reader) {
        OkhttpManager.getInstance().post(BasisInfo.host + path, body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                Object result = reader.read(new JSONObject(data).getJSONObject("info"));
                if (listener != null) {
                    listener.success(result);
                }
            }

            @Override
            public void failure(String code, String msg) {
                if (listener != null) {
                    Toaster.toast(msg);
                    listener.error(msg);
                }
            }
        });
    }

    private static User user(JSONObject obj) {
        User user = new User();
        user.name = DataUtils.getString(obj, "name");
        user.photo = DataUtils.getString(obj, "photo");
        user.vipId = DataUtils.getString(obj, "vip_id");
        user.time = obj.optLong("time");
        return user;
    }
}
