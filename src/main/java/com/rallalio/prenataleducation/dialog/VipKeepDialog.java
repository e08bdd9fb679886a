package com.rallalio.prenataleducation.dialog;

import android.content.Context;

import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.dialog.BaseDialogListener;
import com.rallalio.prenataleducation.R;

/**
 * Asked when a non-member leaves the VIP centre: OK goes on to the listener, cancel only closes.
 */
public class VipKeepDialog extends BaseDialog {
    private BaseDialogListener listener;

    public VipKeepDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_vip_keep);
        findViewById(R.id.tv_vip_keep_cancel).setOnClickListener(v -> myDismiss());
        findViewById(R.id.tv_vip_keep_ok).setOnClickListener(v -> {
            myDismiss();
            listener.ok(null);
        });
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }
}
