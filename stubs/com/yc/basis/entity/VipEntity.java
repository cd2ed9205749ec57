// Stand-in for the maker's base library (com.yc.basis): one membership plan.
package com.yc.basis.entity;

public class VipEntity {
    public String id, name, zfbMoney, wxMoney;
}
