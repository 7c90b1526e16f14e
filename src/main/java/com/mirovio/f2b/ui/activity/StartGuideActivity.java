/*
 * Presents a swipeable guide of four full-screen images with one indicator dot per page. onCreate
 * builds both the pages and the dots from guideImages, so the two counts always match.
 * onPageSelected moves the highlighted dot and shows the start button only on the last page.
 * isDeclare is written as true to the UserInfo preferences as soon as the guide opens, and a drag
 * on the start button opens MainActivity and finishes the guide.
 */
package com.mirovio.f2b.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.utils.PrefStore;

import java.util.ArrayList;
import java.util.List;

// viewpager引导页
public class StartGuideActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int[] guideImages = new int[] { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
	private ViewPager viewPager;
	private Button startButton;

	private List<View> guidePages;
	private GuidePagerAdapter guideAdapter;// 引导页适配器

	private LinearLayout indicatorLayout;// 底部标识布局
	/**
	 * Index of the page whose dot is highlighted; onPageSelected needs it to clear the previous
	 * dot.
	 */
	private int currentPage;// 默认是第0页
	protected PrefStore prefStore = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题 全屏幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Comes after requestWindowFeature, because requesting a window feature once content has
		// been added throws.
		setContentView(R.layout.activity_start_guide);
		// 启动按钮
		startButton = (Button) findViewById(R.id.btn_srart);
		// 底部布局
		indicatorLayout = (LinearLayout) findViewById(R.id.llyt_guide);// 底部布局
		// 调整底部按钮宽度
		int deviceWidth = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startButton
				.getLayoutParams();
		// Half the screen width, e.g. 540 px on a display 1080 px wide.
		params.width = deviceWidth / 2;
		startButton.setLayoutParams(params);

		// 活动监听
		startButton.setOnTouchListener(startTouchListener);
		// 初始化引导页视图列表适配器
		guidePages = new ArrayList<View>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// One full-size ImageView per guide image, stretched with FIT_XY.
		for (int i = 0; i < guideImages.length; ++i) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(lp);
			view.setImageResource(guideImages[i]);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			guidePages.add(view);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		guideAdapter = new GuidePagerAdapter(guidePages);
		viewPager.setAdapter(guideAdapter);
		initIndicators();

		viewPager.setOnPageChangeListener(this);// 设置页卡滑动监听

		prefStore = new PrefStore(this, "UserInfo");
		// Saved before any page is viewed, so the guide counts as seen even if the user leaves
		// without pressing start.
		prefStore.putBoolean("isDeclare", true);
	}

	/**
	 * Rebuilds the dot row from scratch with one unselected dot per image, each with a dim6 right
	 * margin, then highlights page 0. onPageSelected indexes these dots by page position.
	 */
	private void initIndicators() {
		currentPage = 0;// 当前页
		indicatorLayout.removeAllViews();// 删除布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = this.getResources().getDimensionPixelSize(
				R.dimen.dim6);
		for (int i = 0; i < guideImages.length; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(R.drawable.ic_banner_unselect);
			image.setLayoutParams(params);
			indicatorLayout.addView(image);
		}
		indicatorLayout.getChildAt(currentPage).setBackgroundResource(
				R.drawable.ic_banner_select);
	}

	// 启动按钮状态变化
	private void updateStartButton(int position) {
		if (position < 0 || position > guideImages.length - 1) {
			return;
		}
		// Only the last page, index 3 with four images, shows the start button.
		if (position == guideImages.length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 小圆圈变化
	@Override
	public void onPageSelected(int position) {
		updateStartButton(position);
		// Clears the old dot before currentPage moves on, then highlights the new one.
		indicatorLayout.getChildAt(currentPage).setBackgroundResource(
				R.drawable.ic_banner_unselect);
		currentPage = position;
		indicatorLayout.getChildAt(currentPage).setBackgroundResource(
				R.drawable.ic_banner_select);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The touch listener calls this on every ACTION_MOVE of a drag. The isFinishing check stops
	 * later moves from starting MainActivity again after the first finish().
	 */
	public void startbutton(View v) {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(StartGuideActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Serves the prebuilt page views. instantiateItem adds a view and returns that same view as
	 * its key, which lets isViewFromObject compare by identity; destroyItem removes the view
	 * again.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return (pages != null) ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1), 0);
			return pages.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * Reacts to the first ACTION_MOVE rather than a tap. Returning false leaves the event to the
	 * button's own handling.
	 */
	private View.OnTouchListener startTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				startbutton(v);
			}
			return false;
		}
	};

}
