package com.mirovio.f2b.entity.product;

/**
 * A whole scan reply: state, url (state 2) and a goods page.
 */
public class ProductGsonResult {
    private int state;
    private String url;
    private ProductPage page;

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public ProductPage getPage() {
        return page;
    }
}
