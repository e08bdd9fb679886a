/*
 * Phone-number login screen: the user requests an SMS code, types it in and has to tick the
 * agreement line before logging in. The agreement TextView holds two clickable spans that open the
 * user agreement and the privacy policy. A tap elsewhere on that line toggles the agreement flag
 * stored in SPUtils, and the login path checks that flag. A successful code request starts a
 * 60-second countdown on the send button; the timer is cancelled in onDestroy. Both network calls
 * show the loading overlay and remove it in both their success and error callbacks.
 */
package com.rallalio.prenataleducation.ui;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.R;

/**
 * 登录
 */
public class LoginActivity extends BasisBaseActivity {
    private EditText phone, yzm;
    private TextView send, xy;
    private CountDownTimer timer;
    /**
     * desc and desc2 are the visible link texts and also the keys initData searches for in value
     * to place the spans.
     */
    private String value, desc = "用户协议", desc2 = "隐私政策";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        // value is built as the lead-in, then the app name, then desc, "与" and desc2. indexOf
        // later takes the first match, so an app name containing either phrase would move that
        // span into the name.
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;


        // Both registrations send taps to baseClick; the send button and the agreement line are
        // the only views registered here.
        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Worked offsets: the lead-in is 7 characters, so with a 4-character app name start is 11
        // and the first span covers 11 to 15. "与" sits at 15, so end is 16 and the second span
        // covers 16 to 20.
        final int start = value.indexOf(desc);
        final int end = value.indexOf(desc2);
        Spannable spannable = new SpannableString(value);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // xy is disabled while the agreement page opens so that the same tap does not also
                // reach xy's own click handler, which toggles the agreement; it is enabled again
                // after 200 ms.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline; the link color comes from the
                // ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        }, start, start + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, end, end + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, start + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), end, end + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        xy.setText(spannable);
        // A transparent highlight stops a colored flash behind the tapped link.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // Without LinkMovementMethod, touches are not routed to the ClickableSpans and the links
        // do nothing.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The flag is reset each time the screen opens, so the check below takes the unticked
        // branch and shows login_n.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtil.drawableLeft(xy, R.drawable.login_n);
        }

    }

    /**
     * Counts 60 000 ms in 1000 ms ticks; integer division truncates, so 59 500 ms left shows
     * "59S". On finish the button is enabled again with its "获取" label.
     */
    private void time() {
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText((millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // timer stays null until an SMS request succeeds, so this check is needed when the screen
        // closes without one.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_dl:
                // Only lengths are checked: the phone must be exactly 11 characters and the code
                // exactly 6, and the agreement flag must be set before the request goes out.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object entity) {
                        Toaster.toast("登录成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String entity) {
                        removeLoadLayout();
                    }
                });

                break;
            case R.id.tv_login_send:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object entity) {
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String entity) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                // Flips the stored flag and swaps the left icon to match, so the icon always
                // reflects what the login check reads.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }
}
