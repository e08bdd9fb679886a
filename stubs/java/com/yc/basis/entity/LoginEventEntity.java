/*
 * Stand-in for the base library's login result event (com.yc.basis, not served); flag "1" is a login.
 */
package com.yc.basis.entity;

public class LoginEventEntity {
    public String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
