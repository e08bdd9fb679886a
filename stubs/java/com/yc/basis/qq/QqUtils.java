/*
 * Stand-in for the base library's QQ sign-in (com.yc.basis; the QQ SDK is not served and no QQ app is
 * here): it says so and reports a failed login.
 */
package com.yc.basis.qq;

import android.app.Activity;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class QqUtils {
    private static final QqUtils instance = new QqUtils();

    public static QqUtils getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Toaster.toast("QQ登录不可用");
        EventBus.getDefault().post(new LoginEventEntity("0"));
    }
}
