// Stand-in for the maker's base library (com.yc.basis): the signed-in user.
package com.yc.basis.entity;

public class User {
    public String name, photo, vipId;
    /** Membership expiry in epoch ms; 0 for a non-member. */
    public long time;
}
