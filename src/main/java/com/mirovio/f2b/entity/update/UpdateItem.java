package com.mirovio.f2b.entity.update;

import com.mirovio.f2b.entity.Item;

/**
 * A released version: id is the version code, url the package, force "0" a forced update.
 */
public class UpdateItem extends Item {
    private static final long serialVersionUID = 1L;
    private String force;
    private String desc;

    public String getForce() {
        return force;
    }

    public String getDesc() {
        return desc;
    }
}
