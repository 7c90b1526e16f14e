package com.mirovio.f2b.entity.update;

import java.io.Serializable;
import java.util.List;

/**
 * "page.datas" of the version check: the newest version in items[0].
 */
public class UpdateData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<UpdateItem> items;

    public List<UpdateItem> getItems() {
        return items;
    }
}
