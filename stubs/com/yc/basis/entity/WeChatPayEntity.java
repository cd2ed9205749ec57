// Stand-in for the maker's base library (com.yc.basis): a WeChat order as the server answers it.
package com.yc.basis.entity;

public class WeChatPayEntity {
    public String appid, partnerid, prepayid, noncestr, timestamp, sign;
}
