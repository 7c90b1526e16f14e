/*
 * Serializable pair of a Theme and a ProductData under datas. KEY and STATUS are public string
 * constants for other classes, and this class never reads them itself.
 */
package com.mirovio.f2b.entity.product;

import com.mirovio.f2b.entity.Theme;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductPage implements Serializable {
    private static final long serialVersionUID = -2920639993715061938L;

    public static final String KEY = "page.key";
    public static final String STATUS = "productStatus";

    private Theme theme;
    private ProductData datas;

    public ProductData getDatas() {
        return datas;
    }

    public void setDatas(ProductData datas) {
        this.datas = datas;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
