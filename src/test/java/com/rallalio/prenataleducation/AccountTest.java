/*
 * Drives login, the me tab, the VIP centre and WeChat pay answers through the real screens under
 * Robolectric, against the server that AppTest starts before each test. Helpers find views by id,
 * click, run the main looper, and read the latest toast or dialog. Tests that register this
 * instance with EventBus record the login and pay events the app posts in events. Phone sign-in
 * needs the SMS code the server prints, so code() swaps System.out before tapping send and
 * restores it afterwards.
 */
package com.rallalio.prenataleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallalio.prenataleducation.dialog.LoginDialog;
import com.rallalio.prenataleducation.dialog.VipKeepDialog;
import com.rallalio.prenataleducation.ui.HistoryTjActivity;
import com.rallalio.prenataleducation.ui.LoginActivity;
import com.rallalio.prenataleducation.ui.MainActivity;
import com.rallalio.prenataleducation.ui.VipActivity;
import com.rallalio.prenataleducation.utils.DataCleanManager;
import com.rallalio.prenataleducation.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yc.basis.dialog.ReportDialog;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AccountTest extends AppTest {
    /**
     * Filled only while a test has registered this instance, in arrival order. A login event
     * becomes "login <flag>", and a pay event is stored as its flag.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEventEntity e) {
        events.add("login " + e.flag);
    }

    @Subscribe
    public void onPay(PayEntity e) {
        events.add(e.flag);
    }

    private static void later(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, such as
        // countdown ticks or delayed reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    private static <T extends View> T v(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** Types the phone, taps 获取 and returns the code the server printed. */
    private static String code(LoginActivity l, String phone) {
        ((EditText) v(l, R.id.et_login_phone)).setText(phone);
        // The real stream is kept so the wrapper can still print through it and be removed in
        // finally, even if waitFor times out.
        PrintStream out = System.out;
        AtomicReference<String> code = new AtomicReference<>();
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String s) {
                // The last six characters of the matching line are taken as the code, so the
                // server must print a six-digit code at the end of "sms code for <phone>: ".
                if (s.startsWith("sms code for " + phone + ": ")) code.set(s.substring(s.length() - 6));
                super.println(s);
            }
        });
        try {
            click(v(l, R.id.tv_login_send));
            // Waits for both the printed code and the send toast, so the code is known and the
            // request has come back before anything else is typed.
            waitFor(() -> code.get() != null && "发送成功".equals(toast()));
        } finally {
            System.setOut(out);
        }
        return code.get();
    }

    /**
     * Taps the agreement once, which turns it on only if it was off, as it is on a fresh install.
     * Then it waits until the login screen finishes after a good code.
     */
    private static void signIn(LoginActivity l, String phone) {
        ((EditText) v(l, R.id.et_login_yzm)).setText(code(l, phone));
        click(v(l, R.id.tv_login_xy));
        click(v(l, R.id.tv_login_dl));
        waitFor(l::isFinishing);
    }

    private MainActivity meTab() {
        // The privacy setting is stored as "true" before MainActivity starts, and the click then
        // switches to the tab behind tv_main_wd.
        SPUtils.setPrivacy("true");
        MainActivity main = launch(MainActivity.class, null);
        click(v(main, R.id.tv_main_wd));
        return main;
    }

    private static Dialog dialog(Class<?> cls) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The exact class must match, not a subclass, and the dialog must still be showing.
        assertEquals(cls, d.getClass());
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void loginDialogOffersWeChatQqPhoneAndCancel() {
        MainActivity main = meTab();
        int[] ids = {R.id.iv_login_wx, R.id.iv_login_qq, R.id.iv_dialog_cancel, R.id.iv_login_sj};
        String[] toasts = {"您还没有安装微信", "QQ登录不可用", null, null};
        for (int i = 0; i < ids.length; i++) {
            click(v(main, R.id.tv_me_login));
            Dialog d = dialog(LoginDialog.class);
            click(v(d, ids[i]));
            assertFalse(d.isShowing());
            if (toasts[i] != null) assertEquals(toasts[i], toast());
        }
        opened(main, LoginActivity.class);
        assertFalse(SPUtils.isLogin());
    }

    @Test
    public void phoneLoginChecksInputAgreementAndTheServerCode() {
        EventBus.getDefault().register(this);
        try {
            LoginActivity l = launch(LoginActivity.class, null);
            EditText phone = v(l, R.id.et_login_phone), yzm = v(l, R.id.et_login_yzm);
            TextView send = v(l, R.id.tv_login_send), xy = v(l, R.id.tv_login_xy), dl = v(l, R.id.tv_login_dl);
            // Checks run in this order. A ten-digit phone fails first. With an eleven-digit phone,
            // a five-digit code fails next. With six digits, the unticked agreement is reported.
            phone.setText("1380000000");
            yzm.setText("123456");
            click(dl);
            assertEquals("请输入正确的手机号", toast());
            phone.setText("13800000002");
            yzm.setText("12345");
            click(dl);
            assertEquals("请输入正确的验证码", toast());
            yzm.setText("123456");
            click(dl);
            assertEquals("请先阅读和同意协议", toast());
            // The agreement is a toggle kept in settings: one tap stores true and a second tap
            // stores false.
            click(xy);
            assertTrue(SPUtils.getAgree());
            click(xy);
            assertFalse(SPUtils.getAgree());

            String code = code(l, "13800000002");
            // The countdown starts at 60 seconds, and a tick may already have run while waitFor
            // idled, so either 60S or 59S is accepted. After 59 more seconds the button is still
            // disabled. At the 60-second mark it reads 获取 again and is enabled.
            assertTrue(send.getText().toString().matches("(60|59)S"));
            later(59000);
            assertFalse(send.isEnabled());
            later(1000);
            assertEquals("获取", send.getText().toString());
            assertTrue(send.isEnabled());

            click(xy);
            // Picks a six-digit code that is sure to differ from the server's: 111111 if the
            // server's code is 000000, else 000000.
            yzm.setText(code.equals("000000") ? "111111" : "000000");
            click(dl);
            waitFor(() -> "验证码错误".equals(toast()));
            assertFalse(SPUtils.isLogin());
            yzm.setText(code);
            click(dl);
            waitFor(l::isFinishing);
            assertEquals("登录成功", toast());
            // Exactly one login event, with flag 1, was posted. The server names the user 用户 plus
            // the phone's last four digits: 13800000002 gives 用户0002.
            assertEquals(Arrays.asList("login 1"), events);
            assertTrue(SPUtils.isLogin());
            assertEquals("用户0002", SPUtils.getUser().name);

            Spanned text = (Spanned) xy.getText();
            List<String> pages = new ArrayList<>();
            // Each clickable span in the agreement text must fire an ACTION_VIEW intent. The two
            // pages must appear in span order, xy first and then zc.
            for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
                s.onClick(xy);
                Intent i = shadowOf(l.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                pages.add(i.getDataString());
            }
            assertEquals(Arrays.asList(BasisInfo.host + "page/xy", BasisInfo.host + "page/zc"), pages);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void meTabShowsUserVipCacheHistoryAndReport() throws Exception {
        // 2 << 20 is 2,097,152 bytes, exactly 2 MiB, which the me tab shows as "2.00M".
        Files.write(new File(context().getCacheDir(), "c.bin").toPath(), new byte[2 << 20]);
        User u = new User();
        u.name = "小明";
        // The expiry is 86,400,000 ms (one day) ahead, so the VIP line shows an end date.
        u.time = System.currentTimeMillis() + 86400000L;
        SPUtils.setUser(u);
        SPUtils.setToken("t");
        MainActivity main = meTab();
        TextView login = v(main, R.id.tv_me_login), vip = v(main, R.id.tv_me_vip), hc = v(main, R.id.tv_me_hcNumber);
        assertEquals("小明", ((TextView) v(main, R.id.tv_me_name)).getText().toString());
        assertEquals("退出登录", login.getText().toString());
        assertTrue(vip.getText().toString().startsWith("会员中心      到期时间:"));
        // The login button logs out when a user is stored. Name, button and VIP texts fall back to
        // their logged-out forms.
        click(login);
        assertFalse(SPUtils.isLogin());
        assertEquals("未登录", ((TextView) v(main, R.id.tv_me_name)).getText().toString());
        assertEquals("登录", login.getText().toString());
        assertEquals("会员中心", vip.getText().toString());

        assertEquals("2.00M", hc.getText().toString());
        click(hc);
        Dialog d = dialog(com.yc.basis.dialog.CommonDialog.class);
        click(v(d, R.id.tv_common_ok));
        assertEquals("清除成功", toast());
        // The size label is not redrawn at once. After 700 ms on the looper clock it reads "0K",
        // and the file is gone.
        later(700);
        assertEquals("0K", hc.getText().toString());
        assertFalse(new File(context().getCacheDir(), "c.bin").exists());
        // storage mounted, yet no external cache directory to be had
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // clearAllCache must still return true when storage is mounted but getExternalCacheDir
        // returns null.
        assertTrue(DataCleanManager.clearAllCache(new ContextWrapper(context()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        }));

        click(v(main, R.id.tv_me_ls));
        HistoryTjActivity h = opened(main, HistoryTjActivity.class);
        ViewGroup content = v(h, android.R.id.content);
        // Done once the history screen's content view holds exactly one child.
        waitFor(() -> content.getChildCount() == 1);

        click(v(main, R.id.tv_me_jb));
        d = dialog(ReportDialog.class);
        // An empty report is refused with a toast and the dialog stays open. Once text is entered,
        // submitting waits for the server's reply and closes the dialog.
        click(v(d, R.id.tv_report_submit));
        assertEquals("请输入举报内容", toast());
        assertTrue(d.isShowing());
        ((EditText) v(d, R.id.et_report)).setText("广告");
        click(v(d, R.id.tv_report_submit));
        waitFor(() -> "举报成功".equals(toast()));
        assertFalse(d.isShowing());
    }

    @Test
    public void vipCentreLoadsPlansAndPaysNobodyIn() {
        VipActivity out = launch(VipActivity.class, null);
        // The logged-out screen only hands over to LoginActivity, and the rest of the test uses a
        // new VipActivity.
        click(v(dialog(LoginDialog.class), R.id.iv_login_sj));
        signIn(opened(out, LoginActivity.class), "13800000004");
        assertEquals("登录成功", toast());
        VipActivity vip = launch(VipActivity.class, null);
        GridView gv = v(vip, R.id.gv_vip);
        waitFor(() -> gv.getChildCount() == 3);
        String[][] plans = {{"月卡", "¥18", "¥18"}, {"季卡", "¥45", "¥45"}, {"年卡", "¥128", "¥128"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(Arrays.asList(plans[i]), texts(gv.getChildAt(i)));
            // Only index 2, the year plan, shows iv_vip_tj.
            assertEquals(i == 2, gv.getChildAt(i).findViewById(R.id.iv_vip_tj).getVisibility() == View.VISIBLE);
        }
        assertTrue(gv.getChildAt(0).findViewById(R.id.ll_vip_item).isSelected());
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        // Runs the looper so the grid redraws its selection.
        idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, gv.getChildAt(i).findViewById(R.id.ll_vip_item).isSelected());
        }
        assertEquals("您还不是会员", ((TextView) v(vip, R.id.tv_vip_time)).getText().toString());

        click(v(vip, R.id.tv_vip_wx));
        waitFor(() -> "您还没有安装微信".equals(toast()));
        click(v(vip, R.id.tv_vip_zfb));
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(SPUtils.isVip());

        click(v(vip, R.id.tv_basis_back));
        assertFalse(vip.isFinishing());
        click(v(dialog(VipKeepDialog.class), R.id.tv_common_ok));
        assertTrue(vip.isFinishing());
    }

    @Test
    public void weChatPayAnswerIsReportedAndSuccessReloadsTheUser() {
        signIn(launch(LoginActivity.class, null), "13800000005");
        User stale = new User();
        stale.name = "旧";
        SPUtils.setUser(stale);
        MainActivity main = meTab();
        EventBus.getDefault().register(this);
        try {
            for (int err : new int[]{-1, -2, 0}) {
                PayResp r = new PayResp();
                r.errCode = err;
                Bundle b = new Bundle();
                // toBundle writes the response fields, and wx_token_key is added beside them in
                // the bundle that MMessageActV2.send puts into the intent.
                r.toBundle(b);
                b.putString("wx_token_key", "com.tencent.mm.openapi.token");
                MMessageActV2.Args args = new MMessageActV2.Args();
                args.targetPkgName = main.getPackageName();
                args.targetClassName = WXPayEntryActivity.class.getName();
                args.bundle = b;
                assertTrue(MMessageActV2.send(main, args));
                assertTrue(opened(main, WXPayEntryActivity.class).isFinishing());
                if (err != 0) assertEquals(err == -1 ? "支付失败" : "取消支付", toast());
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList("支付成功"), events);
        // At 999 ms the old user is still stored, and one more millisecond lets the delayed reload
        // run and bring 用户0005 back. That user has no VIP.
        later(999);
        assertEquals("旧", SPUtils.getUser().name);
        later(1);
        waitFor(() -> "用户0005".equals(SPUtils.getUser().name));
        assertFalse(SPUtils.isVip());
    }
}
