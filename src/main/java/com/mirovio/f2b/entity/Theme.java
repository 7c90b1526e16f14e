package com.mirovio.f2b.entity;

/**
 * The theme of a goods page ("page.theme"); startTag 0 not started, 2 ended.
 */
public class Theme extends ThemeGoodData.GoodTheme {
    private static final long serialVersionUID = 1L;
}
