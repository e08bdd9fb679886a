/*
 * Stand-in for the base library's OkHttp callback (com.yc.basis, not served): a reply whose code is 1
 * goes to success() with the whole body, anything else to failure(), both on the main thread.
 */
package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallbackString implements Callback {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void success(String data) throws JSONException;

    public abstract void failure(String code, String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(() -> failure("-1", "网络错误，请稍后再试"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        handler.post(() -> {
            try {
                JSONObject json = new JSONObject(body);
                if (json.optInt("code") == 1) {
                    success(body);
                } else {
                    failure(json.optString("code"), json.optString("msg"));
                }
            } catch (JSONException e) {
                failure("-1", "数据错误");
            }
        });
    }
}
