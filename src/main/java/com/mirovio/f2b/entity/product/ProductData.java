package com.mirovio.f2b.entity.product;

import java.io.Serializable;
import java.util.List;

/**
 * "page.datas" of a goods page: totalSize and one page of products.
 */
public class ProductData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int totalSize;
    private List<ProductItem> items;

    public int getTotalSize() {
        return totalSize;
    }

    public List<ProductItem> getItems() {
        return items;
    }
}
