/*
 * Reuses the goods-data list shape unchanged, giving the banner list its own type.
 */
package com.mirovio.f2b.entity.home;

import com.mirovio.f2b.entity.ThemeGoodData;

/**
 * "page.adList": the banner's Items.
 */
public class AdvertData extends ThemeGoodData.GoodsData {
    private static final long serialVersionUID = 1L;
}
