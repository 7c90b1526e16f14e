package com.mirovio.f2b.entity.common;

/**
 * A whole reply whose "page" holds datas of Items.
 */
public class GsonResult {
    private Page page;

    public Page getPage() {
        return page;
    }
}
