/*
 * Serializable holder of one picture's URL. It has no setter, so it can ride inside serialized
 * product objects.
 */
package com.mirovio.f2b.entity.product;

import java.io.Serializable;

/**
 * One picture of a product.
 */
public class ProductImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }
}
