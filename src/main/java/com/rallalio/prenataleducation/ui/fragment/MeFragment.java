/*
 * Fills the hooks of the shared profile screen. setUser shows the logged-out view when the stored
 * token is empty, and otherwise the stored user's photo and name. setVipText shows the member
 * switch and an expiry date for members, and login opens the login dialog only when the user is
 * not logged in. The fragment also adds history and report entries and a cache-size label, which
 * is refreshed on every resume and cleared through a confirmation dialog.
 */
package com.rallalio.prenataleducation.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.dialog.ReportDialog;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.dialog.LoginDialog;
import com.rallalio.prenataleducation.ui.HistoryTjActivity;
import com.rallalio.prenataleducation.ui.VipActivity;
import com.rallalio.prenataleducation.utils.DataCleanManager;

public class MeFragment extends MeBasisFragment {
    private TextView hc;
    /**
     * Built on the first cache click and reused, so its listener is set only once.
     */
    private CommonDialog commonDialog;
    @Override
    protected int setLayout() { return R.layout.fragment_me; }

    @Override
    protected void initView() {
        super.initView();
        hc=findViewById(R.id.tv_me_hcNumber);
        hc.setOnClickListener(this);
        findViewById(R.id.tv_me_ls).setOnClickListener(this);
        // A new report dialog is created for each click.
        findViewById(R.id.tv_me_jb).setOnClickListener(v -> new ReportDialog(getActivity()).myShow());
        TextView tv=findViewById(R.id.linkTv);
        // Turns web addresses, emails, phone numbers and map addresses in the text into tappable
        // links.
        Linkify.addLinks(tv, Linkify.ALL);
    }

    @Override
    protected void setUser() {
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else{
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo,userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so a size change made on another screen shows when this one
        // returns.
        hc.setText(DataCleanManager.getTotalCacheSize(getContext()));
        setVipText();
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            // For members the switch mirrors SPUtils.getAd(); for non-members it is always
            // unselected.
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // A value of 1000 or less counts as no expiry and shows the plain label. Larger values
            // are formatted as yyyy-MM-dd.
            if (time > 1000)
                vip.setText("会员中心      到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            else
                vip.setText("会员中心");
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
    }

    @Override
    protected void login() {
        // When the user is already logged in, this does nothing here.
        if (!SPUtils.isLogin()) new LoginDialog(getActivity()).myShow();
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }

    @Override
    public void baseClick(View v) {
        // The base class handles its own ids first, then these two ids are handled here.
        super.baseClick(v);
        switch (v.getId()){
            case R.id.tv_me_ls:
                startActivity(new Intent(getContext(), HistoryTjActivity.class));
                break;
            case R.id.tv_me_hcNumber:
                if (commonDialog == null) {
                    commonDialog = new CommonDialog(getActivity());
                    commonDialog.setDesc("清除缓存会删除所有的本地数据哦，确定要清除吗？");
                    commonDialog.setBaseDialogListener(new BaseDialogListener() {
                        @Override
                        public void ok(Object o) {
                            // Only a full success shows the toast and rereads the label 700 ms
                            // later. A failed clear shows nothing and leaves the old size.
                            if (DataCleanManager.clearAllCache(getContext())) {
                                Toaster.toast("清除成功");
                                hc.postDelayed(() -> hc.setText(DataCleanManager.getTotalCacheSize(getContext())),700);
                            }
                        }
                    });
                }
                commonDialog.myShow();
                break;
        }
    }
}
