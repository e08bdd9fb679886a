/*
 * Stand-in for the base library's membership screen (com.yc.basis, not served): loads the plans and
 * pay types, keeps the chosen plan, and asks the server for an order in the chosen way to pay.
 */
package com.yc.basis.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasisVipActivity extends BasisBaseActivity {
    protected List<VipEntity> mData = new ArrayList<>();
    protected CommonAdapter<VipEntity> adapter;
    protected int index;
    protected HttpVip.PayType payType = new HttpVip.PayType();
    protected HttpVip.PayTypeListener typeListener;
    protected View zfbZf, wxZf, zfbZfLayout, wxZfLayout;

    @Override
    protected void initData() {
        zfbZf.setOnClickListener(v -> pay(false));
        wxZf.setOnClickListener(v -> pay(true));
        showLoadLayout();
        HttpVip.vipList(payType, new BaseHttpListener() {
            @Override
            public void success(Object entity) {
                mData.clear();
                mData.addAll((Collection<VipEntity>) entity);
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });
    }

    protected abstract void login();

    protected void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    protected void setTimeText(User user, TextView view) {
        if (user != null && user.time > System.currentTimeMillis()) {
            view.setText("会员到期时间：" + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        } else {
            view.setText("您还不是会员");
        }
    }

    /**
     * The outcome of a payment: 支付成功 or 支付失败.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEntity entity) {
        Toaster.toast(entity.flag);
    }

    private void pay(boolean isWx) {
        if (!SPUtils.isLogin()) {
            login();
        } else if (index < mData.size()) {
            showLoadLayout();
            HttpVip.pay(mData.get(index).id, isWx, typeListener);
        }
    }
}
