/*
 * Pages through an array of image URLs as zoomable PhotoViews. Each page is built when the pager
 * asks for it: the URL is decoded, loaded by Universal Image Loader with placeholder and fade-in
 * options, and the view is added to the container. destroyItem removes it again, and a tap on any
 * photo finishes the hosting activity.
 */
package com.mirovio.f2b.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovio.widget.cache.ImageOptions;

import java.net.URLDecoder;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter implements
		PhotoViewAttacher.OnPhotoTapListener {

	private String[] imageUrls;
	private Activity activity;

	public ImagePagerAdapter(Activity act, String[] imageUrls) {
		this.imageUrls = imageUrls;
		this.activity = act;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPhotoView(container, position);
	}


	public View createPhotoView(final ViewGroup container, final int position) {
		final PhotoView imageView = new PhotoView(container.getContext());
		imageView.setOnPhotoTapListener(this);
		// Percent-encoded URLs are decoded before loading.
		ImageLoader.getInstance().displayImage(
				URLDecoder.decode(imageUrls[position]), imageView,
				ImageOptions.getPlaceholderOptions(),
				ImageOptions.getFadeInListener());
		// Each photo fills the whole pager page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page's key object is the view itself, as instantiateItem returns it.
		return view == obj;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Any tap on a photo closes the viewer.
		activity.finish();
	}

}
