/*
 * Stand-in for the base library's payment result event (com.yc.basis, not served).
 */
package com.yc.basis.entity;

public class PayEntity {
    public String flag;

    public PayEntity(String flag) {
        this.flag = flag;
    }
}
