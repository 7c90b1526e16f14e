/*
 * Shows a set of images in a swipeable pager, opened at a chosen position. It reads the start
 * index and the URL array from the launching intent.
 */
package com.mirovio.f2b.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.adapter.ImagePagerAdapter;
import com.mirovio.f2b.widget.HackyViewPager;

public class ImagesActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "imageUrls";

	private ViewPager viewPager;
	private int currentIndex = 0;
	private String[] imageUrls = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// getExtras() must not be null here, so the starting intent has to carry extras; a missing
		// "index" gives 0.
		currentIndex = getIntent().getExtras().getInt("index");
		imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		viewPager = new HackyViewPager(this);
		// The pager built in code becomes the content view in place of the inflated layout.
		setContentView(viewPager);
		viewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
		viewPager.setCurrentItem(currentIndex);

	}

}
