/*
 * Shows each brand Item as a name and an image of fixed size. Tapping a row hands the item to an
 * ItemViewClickListener.
 */
package com.mirovio.f2b.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.e.ItemViewClickListener;
import com.mirovio.f2b.utils.ViewCache;
import com.mirovio.widget.SGImageView;

public class BrandAdapter extends BaseListAdapter<Item> {

	private LinearLayout.LayoutParams layoutParams = null;
	private Context context;
	private LayoutInflater inflater;

	public BrandAdapter(Context context, int w, int h) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// One LayoutParams instance is shared by every row's image.
		this.layoutParams = new LinearLayout.LayoutParams(w, h);
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_brand, null);
		}
		Item item = items.get(position);
		TextView txt_name = (TextView) ViewCache.findViewCached(convertView, R.id.txt_name);
		SGImageView imgv_menu = (SGImageView) ViewCache.findViewCached(convertView, R.id.imgv_menu);
		imgv_menu.setLayoutParams(layoutParams);
		txt_name.setText(item.getName());
		imgv_menu.LoadImage(item.getImage());

		// A new listener is attached on every bind, so a recycled row always opens the item it
		// currently shows.
		convertView.setOnClickListener(new ItemViewClickListener(context,
				item));

		return convertView;
	}
}
