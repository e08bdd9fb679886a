/*
 * Stand-in for the base library's user (com.yc.basis, not served); time is the membership expiry in ms.
 */
package com.yc.basis.entity;

public class User {
    public String photo;
    public String name;
    public long time;
    public String vipId;
}
