/*
 * Renders product rows in a one-column or two-column layout, chosen when the adapter is built.
 * Each bind shows the HTML-formatted name, the price prefixed with ￥, and an optional
 * struck-through market price. In two-column mode the image is forced square to fit half the
 * screen. Tapping a row passes the item and the adapter's tag to an ItemViewClickListener.
 */
package com.mirovio.f2b.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.e.ItemViewClickListener;
import com.mirovio.f2b.utils.ViewCache;
import com.mirovio.widget.SGImageView;

public class ProductAdapter extends BaseListAdapter<ProductItem> {

	private LayoutInflater inflater;
	private Context context;
	private RelativeLayout.LayoutParams layoutParams = null;
	private boolean twoColumn;
	private String tag;

	public ProductAdapter(Context context, boolean twoColumn, String tag) {
		this.context = context;
		this.twoColumn = twoColumn;
		this.tag = tag;
		inflater = LayoutInflater.from(context);
		// This is the spacing of the two-column grid: left padding, middle gap and right padding.
		// For example, a 1080 px screen with 10 px spacing gives (1080 - 30) / 2 = 525 px squares.
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.listview_spacing) * 3;
		int getwidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - padding) / 2.0);
		layoutParams = new RelativeLayout.LayoutParams(getwidth, getwidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {

			// The layout is chosen only when inflating, which is consistent because twoColumn is
			// fixed for the adapter's lifetime.
			if (!this.twoColumn) {
				convertView = this.inflater.inflate(
						R.layout.list_item_product_one, null);
			} else {
				convertView = this.inflater.inflate(
						R.layout.list_item_product_two, null);
			}
		}

		ProductItem item = this.items.get(position);
		TextView txt_name = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_name);
		TextView txt_price = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_price);
		SGImageView imgv_logo = (SGImageView) ViewCache.findViewCached(
				convertView, R.id.imgv_logo);
		TextView txt_mprice = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_mprice);

		txt_price.getPaint().setFakeBoldText(true);
		// Names are rendered as HTML, so markup in them is interpreted.
		txt_name.setText(Html.fromHtml(item.getName()));
		txt_price.setText("￥" + item.getPrice());
		// A null or empty market price hides the view. GONE is set explicitly because a recycled
		// row may still show an earlier price.
		if (item.getMprice() != null && !"".equals(item.getMprice())) {
			txt_mprice.setVisibility(View.VISIBLE);
			txt_mprice.setText("￥" + item.getMprice());
			// setFlags replaces all paint flags, so anti-aliasing is turned back on just after.
			txt_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt_mprice.getPaint().setAntiAlias(true);
		} else {
			txt_mprice.setVisibility(View.GONE);
		}

		// Only two-column rows get the square size; one-column rows keep the layout's own size.
		if (this.twoColumn) {
			imgv_logo.setLayoutParams(this.layoutParams);
		}
		imgv_logo.LoadImage(item.getImage());
		convertView.setOnClickListener(new ItemViewClickListener(
				this.context, item, this.tag));
		return convertView;
	}
}
