// Stand-in for the maker's base library (com.yc.basis): which payment methods the server offers.
package com.yc.basis.entity;

public class PayType {
    public boolean isWxPay, isZfbPay;
}
