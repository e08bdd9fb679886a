/*
 * Stand-in for the base library's WeChat order (com.yc.basis, not served): the fields of a PayReq.
 */
package com.yc.basis.entity;

public class WeChatPayEntity {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
