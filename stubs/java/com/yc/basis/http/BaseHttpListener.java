/*
 * Stand-in for the base library's request listener (com.yc.basis, not served).
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object entity);

    void error(String msg);
}
