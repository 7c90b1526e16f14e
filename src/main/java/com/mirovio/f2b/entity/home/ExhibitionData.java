package com.mirovio.f2b.entity.home;

import com.mirovio.f2b.entity.ThemeGoodData;

/**
 * "page.datas" of the home page: the brand grid's Items.
 */
public class ExhibitionData extends ThemeGoodData.GoodsData {
    private static final long serialVersionUID = 1L;
}
