/*
 * Stand-in for the base library's report dialog (com.yc.basis, not served): sends the text to the
 * account server and shows its reply.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.widget.EditText;

import com.yc.basis.R;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialog extends BaseDialog {

    public ReportDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.basis_dialog_report);
        setWidth();
        EditText text = findViewById(R.id.et_report);
        findViewById(R.id.tv_report_submit).setOnClickListener(v -> {
            String content = text.getText().toString().trim();
            if (content.isEmpty()) {
                Toaster.toast("请输入举报内容");
                return;
            }
            HttpBody body = new HttpBody();
            body.add("token", SPUtils.getToken());
            body.add("content", content);
            OkhttpManager.getInstance().post(BasisInfo.host + "user/report", body.build(), new BaseCallbackString() {
                @Override
                public void success(String data) throws JSONException {
                    Toaster.toast(new JSONObject(data).getString("msg"));
                    myDismiss();
                }

                @Override
                public void failure(String code, String msg) {
                    Toaster.toast(msg);
                }
            });
        });
    }
}
