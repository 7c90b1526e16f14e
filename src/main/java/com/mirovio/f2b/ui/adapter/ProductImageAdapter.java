/*
 * Displays each ProductImage as an image loaded from its URL in the advert row layout, forced to a
 * fixed width and height.
 */
package com.mirovio.f2b.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.product.ProductImage;
import com.mirovio.widget.SGImageView;

public class ProductImageAdapter extends BaseListAdapter<ProductImage> {

	private LayoutInflater inflater;
	private LinearLayout.LayoutParams layoutParams = null;

	public ProductImageAdapter(Context cxt, int width, int height) {
		this.inflater = LayoutInflater.from(cxt);
		// Always set here, so the null check in getView always passes.
		this.layoutParams = new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductImage item = items.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_advert, null);
		}
		// A plain findViewById on every bind, rather than the ViewCache lookup used by the other
		// adapters.
		SGImageView logoView = (SGImageView) convertView.findViewById(R.id.imgv_adv);
		if (layoutParams != null) {
			logoView.setLayoutParams(layoutParams);
		}
		// This adapter always receives fixed dimensions, so every image is forced to that size.
		logoView.LoadImage(item.getUrl());

		return convertView;
	}
}
