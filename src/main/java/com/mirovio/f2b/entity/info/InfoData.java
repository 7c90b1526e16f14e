package com.mirovio.f2b.entity.info;

import java.io.Serializable;
import java.util.List;

/**
 * "page.datas" of the member info: the counts in items[0].
 */
public class InfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<InfoItem> items;

    public List<InfoItem> getItems() {
        return items;
    }
}
