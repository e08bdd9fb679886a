/*
 * Stand-in for the base library's dialog (com.yc.basis, not served): untitled, built by initView()
 * when it is made.
 */
package com.yc.basis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    protected abstract void initView();

    protected void setWidth() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void myShow() {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
    }

    public void myDismiss() {
        dismiss();
    }
}
