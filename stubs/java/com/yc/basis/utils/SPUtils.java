/*
 * Stand-in for the base library's stored settings (com.yc.basis, not served), in SharedPreferences:
 * privacy and agreement, the login token and user, and the ad switch. A member is a stored user whose
 * membership has not run out.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.base.BasisApp;
import com.yc.basis.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    private static SharedPreferences sp() {
        return BasisApp.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static String getPrivacy() {
        return sp().getString("privacy", "");
    }

    public static void setPrivacy(String privacy) {
        sp().edit().putString("privacy", privacy).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    public static User getUser() {
        try {
            JSONObject obj = new JSONObject(sp().getString("user", ""));
            User user = new User();
            user.name = obj.optString("name");
            user.photo = obj.optString("photo");
            user.vipId = obj.optString("vipId");
            user.time = obj.optLong("time");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setUser(User user) {
        String json = "";
        if (user != null) {
            try {
                json = new JSONObject().put("name", user.name).put("photo", user.photo)
                        .put("vipId", user.vipId).put("time", user.time).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sp().edit().putString("user", json).apply();
    }

    public static boolean isVip() {
        User user = getUser();
        return user != null && user.time > System.currentTimeMillis();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }
}
