/*
 * Stand-in for the base library's membership plan (com.yc.basis, not served).
 */
package com.yc.basis.entity;

public class VipEntity {
    public String id;
    public String name;
    public String zfbMoney;
    public String wxMoney;
}
