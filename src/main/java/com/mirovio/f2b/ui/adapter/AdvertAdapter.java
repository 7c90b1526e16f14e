/*
 * Renders each Item as one image loaded from its image URL and stretched with FIT_XY. The sized
 * constructor forces every image to a fixed width and height.
 */
package com.mirovio.f2b.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.utils.ViewCache;
import com.mirovio.widget.SGImageView;

public class AdvertAdapter extends BaseListAdapter<Item> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null when the one-argument constructor is used; otherwise these params are applied to every
	 * row.
	 */
	private LinearLayout.LayoutParams layoutParams = null;


	public AdvertAdapter(Context cxt) {
		inflater = LayoutInflater.from(cxt);
		this.context = cxt;
	}

	public AdvertAdapter(Context cxt, int width, int height) {
		inflater = LayoutInflater.from(cxt);
		layoutParams = new LinearLayout.LayoutParams(width, height);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item = items.get(position);
		if (null == convertView) {
			// A new row is inflated only when no recycled view is supplied, and ViewCache then
			// looks up the image inside it.
			convertView = inflater.inflate(R.layout.list_item_advert, null);
		}
		SGImageView logoView = (SGImageView) ViewCache.findViewCached(convertView,R.id.imgv_adv);
		if (layoutParams != null) {
			logoView.setLayoutParams(layoutParams);
		}
		// FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		logoView.LoadImage(item.getImage());

		return convertView;
	}

}
