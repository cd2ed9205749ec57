package com.kx.transtext.entity;

/**
 * A file of the files tab; time holds its size text.
 */
public class TwoEntity {
    public String name;
    public String path;
    public String time;
}
