package com.kx.transtext.entity;

/**
 * A background track of the server's list.
 */
public class MusicEntity {
    public String name;
    public String url;
}
