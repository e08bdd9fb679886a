/*
 * Stand-in for the base library's privacy prompt (com.yc.basis, not served): agreeing stores it,
 * disagreeing closes the screen.
 */
package com.yc.basis.dialog;

import android.app.Activity;

import com.yc.basis.R;
import com.yc.basis.utils.SPUtils;

public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.basis_dialog_privacy);
        setCancelable(false);
        findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            SPUtils.setPrivacy("true");
            myDismiss();
        });
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(v -> {
            myDismiss();
            ((Activity) context).finish();
        });
    }
}
