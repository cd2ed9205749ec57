package com.kx.transtext.entity;

/**
 * A filter thumbnail: url is an image path or a drawable id.
 */
public class DataEntity {
    public Object url;
    public String type;

    public DataEntity(Object url, String type) {
        this.url = url;
        this.type = type;
    }
}
