package com.mirovio.f2b.entity.product;

import java.io.Serializable;

/**
 * A fee tag of a product; type "1" to "4".
 */
public class ProductFee implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;

    public String getType() {
        return type;
    }
}
