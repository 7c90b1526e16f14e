package com.mirovio.f2b.entity.common;

import com.mirovio.f2b.entity.ThemeGoodData;

/**
 * "page.datas": totalSize and a list of Items.
 */
public class Data extends ThemeGoodData.GoodsData {
    private static final long serialVersionUID = 1L;
}
