/*
 * Stand-in for the base library's "me" page (com.yc.basis, not served): the user's photo and name,
 * log in or out, the membership entry and the ad switch that members may turn.
 */
package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.utils.SPUtils;

public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.iv_me_photo);
        userName = findViewById(R.id.tv_me_name);
        login = findViewById(R.id.tv_me_login);
        vip = findViewById(R.id.tv_me_vip);
        vipKg = findViewById(R.id.iv_me_vip_kg);
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        setUser();
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();

    @Override
    public void baseClick(View v) {
        if (v == login) {
            if (SPUtils.isLogin()) {
                SPUtils.setToken("");
                SPUtils.setUser(null);
                setUser();
                setVipText();
            } else {
                login();
            }
        } else if (v == vip) {
            startVipActivity();
        } else if (v == vipKg) {
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                setVipText();
            } else {
                startVipActivity();
            }
        }
    }
}
