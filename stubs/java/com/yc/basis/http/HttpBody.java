/*
 * Stand-in for the base library's form body (com.yc.basis, not served).
 */
package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public void add(String key, Object value) {
        builder.add(key, String.valueOf(value));
    }

    public RequestBody build() {
        return builder.build();
    }
}
