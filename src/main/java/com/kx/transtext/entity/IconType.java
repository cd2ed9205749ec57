package com.kx.transtext.entity;

import java.io.Serializable;

/**
 * A voice (name, speaker id, icon) or a background music category (name, category id).
 */
public class IconType implements Serializable {
    public String name;
    public String id;
    public int icon;

    public IconType(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public IconType(String name, String id, int icon) {
        this(name, id);
        this.icon = icon;
    }
}
