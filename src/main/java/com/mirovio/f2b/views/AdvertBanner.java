/*
 * Runs an image banner: showItems fills a SlowGallery inside a frame through an AdvertAdapter and
 * draws one dot per item in guideLayout, and the selection listener keeps the highlighted dot on
 * the gallery's current position. Auto-scroll is a TimeoutTask built with this class's handler.
 * handleMessage answers only R.id.update_time messages, stepping the selection forward and
 * wrapping to the first item. A drag cancels the timer and lifting the finger creates a new one,
 * so dragging pauses auto-scroll. handleMessage does nothing until showItems has stored a
 * non-empty list.
 */
package com.mirovio.f2b.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.e.ListItemClickListener;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.adapter.AdvertAdapter;
import com.mirovio.widget.SlowGallery;
import com.mirovio.widget.timer.TimeoutTask;

import java.util.List;

public class AdvertBanner implements Callback {
	private Activity activity;
	private SlowGallery gallery;
	private FrameLayout frame;
	private LinearLayout guideLayout;
	private int selectedIndex;
	private AdvertAdapter adapter;
	private int timerPeriod = 4;
	/**
	 * Null means no auto-scroll is running. Every path that creates a timer first checks for null,
	 * and every path that stops one cancels it and sets null, so at most one timer is referenced
	 * here.
	 */
	private TimeoutTask autoScrollTimer = null;
	private Handler handler;
	private List<Item> items;
	private int screenWidth = 0;
	private int imageHeight = 0;

	public AdvertBanner(Activity activity, int imageHeight,
			SlowGallery gallery, FrameLayout frame, LinearLayout guideLayout) {
		this.activity = activity;
		this.imageHeight = imageHeight;
		this.gallery = gallery;
		this.frame = frame;
		this.guideLayout = guideLayout;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		gallery.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, imageHeight));
		this.handler = new Handler(this);
		gallery.setOnTouchListener(touchListener);
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	public AdvertBanner(Activity activity, int screenWidth, int imageHeight) {
		this.activity = activity;
		this.imageHeight = imageHeight;
		this.screenWidth = screenWidth;
		// The views are looked up in the activity's own layout, so that layout must contain these
		// three ids or setLayoutParams below fails on a null gallery.
		frame = (FrameLayout) activity.findViewById(R.id.flyt_gallery);
		guideLayout = (LinearLayout) activity.findViewById(R.id.llyt_guide);
		gallery = (SlowGallery) activity.findViewById(R.id.gry_product_image);
		gallery.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, imageHeight));
		this.handler = new Handler(this);
		gallery.setOnTouchListener(touchListener);
		gallery.setOnItemSelectedListener(itemSelectedListener);
	}

	/**
	 * Only the first non-empty call creates the adapter and honours autoScroll; later calls
	 * replace the adapter's items and ignore the flag. A null or empty list hides the frame but
	 * keeps the previous items and click listener.
	 */
	public void showItems(List<Item> results, boolean autoScroll) {
		if (results != null && results.size() > 0) {
			this.items = results;
			gallery.setOnItemClickListener(new ListItemClickListener(activity,
					results));
			frame.setVisibility(View.VISIBLE);
			buildGuide(results);
			if (adapter == null) {
				adapter = new AdvertAdapter(activity, screenWidth, imageHeight);
				gallery.setAdapter(adapter);
				adapter.addItems(results);
				if (autoScroll && autoScrollTimer == null) {
					autoScrollTimer = new TimeoutTask(handler, timerPeriod);
				}
			} else {
				adapter.replaceItems(results);
			}
		} else {
			frame.setVisibility(View.GONE);
		}
	}

	public void updateItemClickListener() {
		gallery.setOnItemClickListener(new ListItemClickListener(activity,
				items));
	}

	/**
	 * showItems only calls this with a non-empty list, so child 0 exists when it is highlighted.
	 * All dots share one LayoutParams with the dim5 right margin.
	 */
	private void buildGuide(List<Item> entityList) {
		selectedIndex = 0;
		guideLayout.removeAllViews();
		int imageSize = entityList.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = activity.getResources()
				.getDimensionPixelSize(R.dimen.dim5);
		for (int i = 0; i < imageSize; i++) {
			ImageView img = new ImageView(activity);
			img.setBackgroundResource(R.drawable.ic_banner_unselect);
			img.setLayoutParams(layoutParams);
			guideLayout.addView(img);
		}
		guideLayout.getChildAt(selectedIndex).setBackgroundResource(
				R.drawable.ic_banner_select);
	}

	public void startAutoScroll() {
		if (autoScrollTimer == null) {
			autoScrollTimer = new TimeoutTask(handler, timerPeriod);
		}
	}

	public void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Example: with 3 items and position 2 selected, the step gives 3, which is not below the
		// size, so the gallery wraps to 0. Returning false also lets the Handler's own
		// handleMessage run.
		if (msg.what == R.id.update_time && items != null && items.size() > 0) {
			int position = gallery.getSelectedItemPosition();
			position++;
			if (position >= items.size()) {
				gallery.setSelection(0);
			} else {
				gallery.setSelection(position);
			}
		}
		return false;
	}

	/**
	 * Unhighlights the dot at the old index before storing the new position. The dot row needs a
	 * child for every gallery position, or getChildAt returns null here.
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			guideLayout.getChildAt(selectedIndex).setBackgroundResource(
					R.drawable.ic_banner_unselect);
			selectedIndex = position;
			guideLayout.getChildAt(selectedIndex).setBackgroundResource(
					R.drawable.ic_banner_select);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * ACTION_UP creates a timer whenever none is held, even if showItems was called with
	 * autoScroll false. Returning false lets the gallery still scroll and click on the same
	 * events.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (autoScrollTimer != null) {
					autoScrollTimer.cancel();
					autoScrollTimer = null;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (autoScrollTimer == null) {
					autoScrollTimer = new TimeoutTask(handler, timerPeriod);
				}
			}
			return false;
		}
	};
}
