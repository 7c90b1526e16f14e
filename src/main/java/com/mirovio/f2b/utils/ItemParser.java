package com.mirovio.f2b.utils;

import android.net.Uri;

import com.mirovio.f2b.entity.Item;

/**
 * Turns a deep link such as scheme://host/path?id=..&name=..&type=..&url=.. into the Item it points
 * at; missing parameters stay null.
 */
public class ItemParser {

	public static Item parse(String uri) {
		Uri link = Uri.parse(uri);
		Item item = new Item();
		item.setId(link.getQueryParameter("id"));
		item.setName(link.getQueryParameter("name"));
		item.setType(link.getQueryParameter("type"));
		item.setUrl(link.getQueryParameter("url"));
		return item;
	}
}
