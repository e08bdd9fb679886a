/*
 * Membership purchase screen built on BasisVipActivity: it lists the plans in a grid, shows the
 * user's current plan and expiry, and passes an order to WeChat Pay or Alipay through
 * typeListener. initView fills the inherited fields (the payment listener, the pay-method views,
 * the adapter over mData), and initData then calls the base initData. Leaving by the Back key or
 * the title back button shows a retention dialog to non-VIP users and closes directly for VIP
 * users; the dialog's ok also closes. A user who is not logged in gets the login dialog, and its
 * outcome arrives as a LoginEventEntity.
 */
package com.rallalio.prenataleducation.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.dialog.LoginDialog;
import com.rallalio.prenataleducation.dialog.VipKeepDialog;
import com.rallalio.prenataleducation.pay.WeChatPay;
import com.rallalio.prenataleducation.pay.ZFBPay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * vip
 */
public class VipActivity extends BasisVipActivity {

    private TextView vipName, time;
    private GridView gv;
    private User user;
    private VipKeepDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // Every outcome, whether a WeChat order, an Alipay order or an error, removes the loading
        // overlay.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity vipData) {
                WeChatPay.pay(VipActivity.this, vipData);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String data) {
                ZFBPay.startAlipay(VipActivity.this, data);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);

        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity vipData, int position) {
                View layout = holder.getView(R.id.ll_vip_item);
                TextView name = holder.getView(R.id.tv_vip_item_name);
                TextView zfb = holder.getView(R.id.tv_vip_item_zfb);
                TextView wx = holder.getView(R.id.tv_vip_item_wx);
                ImageView tj = holder.getView(R.id.iv_vip_tj);

                // index is the inherited selected position; a grid tap changes it through
                // setIndex.
                layout.setSelected(position == index);
                name.setText(vipData.name);
                zfb.setText(DataUtils.getYuan() + vipData.zfbMoney);
                wx.setText(DataUtils.getYuan() + vipData.wxMoney);
                // Each price line is shown only when payType enables that payment method.
                wx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);

                // The header shows a plan name only while the cell whose id equals the user's
                // vipId is being bound. With no user or an empty vipId, it keeps whatever text it
                // had.
                if (user != null && !DataUtils.isEmpty(user.vipId)) {
                    if (user.vipId.equals(vipData.id)) {
                        vipName.setText(vipData.name);
                    }
                }
                // Only the last plan carries the tj badge; with 3 plans that is position 2.
                if (position == (VipActivity.this.mData.size() - 1)) {
                    tj.setVisibility(View.VISIBLE);
                } else {
                    tj.setVisibility(View.GONE);
                }
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));

        dialog = new VipKeepDialog(this);
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("会员中心");
        // Cached user data is shown at once, then refreshed from the server. On success it is read
        // again from SPUtils; on error the cached text stays.
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
        } else {
            user = SPUtils.getUser();
            setTimeText(user, time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object entity) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                }

                @Override
                public void error(String entity) {

                }
            });
        }
        // Routes the title back button through the same check as the Back key.
        backLayout.setOnClickListener(v -> back());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity event) {
        // A flag of "1" means success. On failure user keeps its previous value, possibly null,
        // and setTimeText is still called with it.
        if ("1".equals(event.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Non-VIP users see the retention dialog; its ok listener set in initView is what finishes
        // the screen.
        if (!SPUtils.isVip()) {
            dialog.myShow();
        } else {
            finish();
        }
    }

    /**
     * Opens this app's LoginDialog whenever login() is called.
     */
    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }
}
