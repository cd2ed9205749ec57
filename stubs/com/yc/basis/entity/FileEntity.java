// Stand-in for the maker's base library (com.yc.basis): a file found on the device.
package com.yc.basis.entity;

public class FileEntity {
    public String name, url, time;
    public long size;
}
