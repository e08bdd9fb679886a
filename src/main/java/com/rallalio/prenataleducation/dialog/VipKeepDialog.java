package com.rallalio.prenataleducation.dialog;

import android.content.Context;

import com.yc.basis.dialog.CommonDialog;

/**
 * Asked when a non-member leaves the VIP centre: OK goes on to the listener, cancel only closes.
 */
public class VipKeepDialog extends CommonDialog {

    public VipKeepDialog(Context context) {
        super(context);
        // Only the texts change here; the buttons and their handling come from CommonDialog.
        setDesc("开通会员即可畅享全部内容，确定要离开吗？");
        setOk("狠心离开");
    }
}
