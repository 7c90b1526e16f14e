/*
 * Shows product images in a SlowGallery found by id in the activity, with a row of dots under it
 * in which the selected image's dot is highlighted. Each non-empty setImages call builds a new
 * adapter and a fresh dot row, which resets the highlight to the first dot. A null or empty list
 * hides the frame instead. The selection listener moves the highlight as the gallery selection
 * changes.
 */
package com.mirovio.f2b.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.entity.product.ProductImage;
import com.mirovio.f2b.ui.adapter.ProductImageAdapter;
import com.mirovio.widget.SlowGallery;

import java.util.List;

public class ProductImageGallery {
	private Activity activity;
	private SlowGallery gallery;
	private FrameLayout frame;
	private LinearLayout guide;
	private int selectedIndex;
	private ProductImageAdapter adapter;
	private List<ProductImage> images = null;
	private int screenWidth = 0;
	private int imageHeight = 0;

	public ProductImageGallery(Activity activity, int imageHeight) {
		this.activity = activity;
		this.imageHeight = imageHeight;
		// screenWidth and imageHeight are handed to every adapter this class builds.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		frame = (FrameLayout) activity.findViewById(R.id.flyt_gallery);
		guide = (LinearLayout) activity.findViewById(R.id.llyt_guide);
		gallery = (SlowGallery) activity.findViewById(R.id.gry_product_image);
		gallery.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, imageHeight));
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	public void setImages(List<ProductImage> images) {
		if (images != null && images.size() > 0) {
			this.images = images;
			frame.setVisibility(View.VISIBLE);
			// The dots are rebuilt before the adapter is attached, so the selection listener finds
			// one dot per image.
			buildGuide();
			adapter = new ProductImageAdapter(activity, screenWidth,
					imageHeight);
			adapter.addItems(this.images);
			gallery.setAdapter(adapter);
		} else {
			frame.setVisibility(View.GONE);
		}
	}

	public void release() {
	}

	private void buildGuide() {
		selectedIndex = 0;
		guide.removeAllViews();
		int imageSize = images.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same dot layout as the banner's but with the dim6 margin. images is non-empty here, so
		// child 0 exists.
		layoutParams.rightMargin = activity.getResources()
				.getDimensionPixelSize(R.dimen.dim6);
		for (int i = 0; i < imageSize; i++) {
			ImageView img = new ImageView(activity);
			img.setBackgroundResource(R.drawable.ic_banner_unselect);
			img.setLayoutParams(layoutParams);
			guide.addView(img);
		}
		guide.getChildAt(selectedIndex).setBackgroundResource(
				R.drawable.ic_banner_select);
	}

	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// A position with no matching dot would make getChildAt return null, so the dot count
			// must match the adapter's item count.
			guide.getChildAt(selectedIndex).setBackgroundResource(
					R.drawable.ic_banner_unselect);
			selectedIndex = position;
			guide.getChildAt(selectedIndex).setBackgroundResource(
					R.drawable.ic_banner_select);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
}
