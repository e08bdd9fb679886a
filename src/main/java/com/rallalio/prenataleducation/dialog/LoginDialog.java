/*
 * Shows a dialog anchored to the bottom of the screen that offers WeChat, QQ and phone login, plus
 * a cancel button. initView sends all four buttons to onClick, which starts the chosen route and
 * then dismisses the dialog.
 */
package com.rallalio.prenataleducation.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.pay.WeChatPay;
import com.rallalio.prenataleducation.ui.LoginActivity;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Builds and shows a new dialog on every call; no instance is kept.
     */
    public static void login(Context context) {
        new LoginDialog(context).myShow();
    }

    @Override
    public void onClick(View v) {
        // Every listed branch dismisses the dialog after starting its route, so it closes once an
        // option is picked; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.iv_login_wx:
                WeChatPay.weChatLogin(context);
                myDismiss();
                break;
            case R.id.iv_login_qq:
                // The QQ route casts context to Activity, so the dialog must be created with an
                // Activity context for this button to work.
                QqUtils.getInstance().login((Activity) context);
                myDismiss();
                break;
            case R.id.iv_login_sj:
                context.startActivity(new Intent(context, LoginActivity.class));
                myDismiss();
                break;
            case R.id.iv_dialog_cancel:
                myDismiss();
                break;
        }

    }
}
