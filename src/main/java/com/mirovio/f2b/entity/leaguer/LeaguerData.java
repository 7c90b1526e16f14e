package com.mirovio.f2b.entity.leaguer;

import java.io.Serializable;
import java.util.List;

/**
 * "page.datas" of the member: the member in items[0].
 */
public class LeaguerData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<LeaguerItem> items;

    public List<LeaguerItem> getItems() {
        return items;
    }
}
