/*
 * Binds each scan-history Item to a row view: getView inflates the row layout only when the list
 * gives no recycled view, then fills the name and loads the image for the item at that position.
 */
package com.mirovio.f2b.ui.adapter.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.e.ItemViewClickListener;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.adapter.BaseListAdapter;
import com.mirovio.f2b.utils.ViewCache;
import com.mirovio.widget.SGImageView;

/**
 * Scan history rows: the scanned item's name and image, each opening its item on click.
 */
public class ScannerHistoryAdapter extends BaseListAdapter<Item> {

	private Context context;
	private LayoutInflater inflater;

	public ScannerHistoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated once per row view; later calls reuse convertView, so every field below must
			// be set again for the new item.
			convertView = inflater.inflate(R.layout.list_item_product_one, null);
		}
		Item item = items.get(position);
		TextView txt_name = (TextView) ViewCache.findViewCached(convertView, R.id.txt_name);
		SGImageView imgv_logo = (SGImageView) ViewCache.findViewCached(convertView, R.id.imgv_logo);
		txt_name.setText(item.getName());
		imgv_logo.LoadImage(item.getImage());

		// A new listener replaces the one from the row's previous item, since a recycled view
		// would otherwise open the wrong item.
		convertView.setOnClickListener(new ItemViewClickListener(context, item));
		return convertView;
	}
}
