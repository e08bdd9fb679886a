/*
 * Stand-in for the base library's confirm dialog (com.yc.basis, not served): a text, cancel and OK;
 * OK closes it and calls the listener.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.R;

public class CommonDialog extends BaseDialog {
    private BaseDialogListener listener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.basis_dialog_common);
        findViewById(R.id.tv_common_cancel).setOnClickListener(v -> myDismiss());
        findViewById(R.id.tv_common_ok).setOnClickListener(v -> {
            myDismiss();
            if (listener != null) {
                listener.ok(null);
            }
        });
    }

    public void setDesc(String desc) {
        ((TextView) findViewById(R.id.tv_common_desc)).setText(desc);
    }

    public void setOk(String ok) {
        ((TextView) findViewById(R.id.tv_common_ok)).setText(ok);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }
}
