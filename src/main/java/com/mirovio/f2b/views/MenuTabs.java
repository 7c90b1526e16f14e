/*
 * Builds a row of navigation tabs from three parallel resource arrays (normal icons, selected
 * icons and titles) and keeps the highlighted tab in step with a ViewPager in both directions.
 * Tapping tab i's image button resets all icons, gives button i its selected icon and moves the
 * pager to page i. A page change from swiping makes the same icon swap. The constructor must run
 * loadResources, buildTabs and bindPageListener in that order, since the last one highlights tab 0
 * and needs the buttons already built.
 */
package com.mirovio.f2b.views;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mirovio.f2b.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 导航菜单
 * 
 */
public class MenuTabs implements OnClickListener {
	/**
	 * Both lists are filled in title order, so index i in each matches titles[i] and icon entry i.
	 */
	private List<LinearLayout> tabLayouts = new ArrayList<LinearLayout>();
	private List<ImageButton> tabButtons = new ArrayList<ImageButton>();
	private TypedArray normalIcons;
	private TypedArray selectedIcons;
	private String[] titles;
	private Activity activity;
	private LinearLayout container;
	private ViewPager pager;

	public MenuTabs(Activity activity, LinearLayout container, ViewPager pager) {
		this.activity = activity;
		this.container = container;
		this.pager = pager;
		loadResources();
		buildTabs();
		bindPageListener();
	}

	/**
	 * 初始化导航资源
	 */
	private void loadResources() {
		// The icon arrays are read by the same index as titles; a missing entry yields resource id
		// 0.
		normalIcons = activity.getResources().obtainTypedArray(R.array.menu_icon);
		selectedIcons = activity.getResources().obtainTypedArray(R.array.menu_icon_p);
		titles = activity.getResources().getStringArray(R.array.menu_name);
	}

	/**
	 * 生成菜单布局
	 */
	private void buildTabs() {
		if (titles != null) {
			int tabSize = titles.length;
			for (int i = 0; i < tabSize; i++) {
				LinearLayout menuTab = new LinearLayout(activity);
				LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
				menuTab.setOrientation(LinearLayout.VERTICAL);
				menuTab.setLayoutParams(params);
				menuTab.setOnClickListener(this);
				menuTab.setGravity(Gravity.CENTER);
				ImageButton imgBtn = new ImageButton(activity);
				// Button ids are the tab index, and onClick matches on them. Taps handled by the
				// tab layout itself carry its unset id and match no button.
				imgBtn.setId(i);
				// 准备数据
				imgBtn.setBackgroundResource(normalIcons.getResourceId(i, 0));
				imgBtn.setOnClickListener(this);
				TextView text = new TextView(activity);
				text.setText(titles[i]);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setId(i + 1);
				tabButtons.add(imgBtn);
				menuTab.addView(imgBtn, params);
				menuTab.addView(text, params);
				tabLayouts.add(menuTab);
				container.addView(menuTab);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (titles != null) {
			int size = tabButtons.size();
			for (int i = 0; i < size; i++) {
				ImageButton imgBtn = tabButtons.get(i);
				if (v.getId() == imgBtn.getId()) {
					resetTabIcons();
					// Example: tapping the button with id 2 resets every icon, sets menu_icon_p
					// entry 2 on button 2 and shows page 2.
					int id = selectedIcons.getResourceId(i, 0);
					tabButtons.get(i).setBackgroundResource(id);
					pager.setCurrentItem(i);
				}
			}
		}
	}

	private void resetTabIcons() {
		int buttonSize = tabButtons.size();
		for (int i = 0; i < buttonSize; i++) {
			ImageButton imgBtn = tabButtons.get(i);
			if (titles != null) {
				int tabSize = titles.length;
				// Only the pass where j == i does anything, so each button i ends up with normal
				// icon i.
				for (int j = 0; j < tabSize; j++) {
					if (i == j) {
						int id = normalIcons.getResourceId(j, 0);
						imgBtn.setBackgroundResource(id);
					}
				}
			}
		}
	}

	// 滑动导致的菜单变化
	private void bindPageListener() {
		// 更改第一个导航按扭
		ImageButton button = tabButtons.get(0);
		// Highlights the first tab before any page event. With no titles, tabButtons is empty and
		// get(0) throws.
		int id = selectedIcons.getResourceId(0, 0);
		button.setBackgroundResource(id);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Reads the pager's current item rather than the callback argument to pick the
				// tab.
				int selectedIndex = pager.getCurrentItem();
				if (titles != null) {
					int size = tabButtons.size();
					for (int i = 0; i < size; i++) {
						if (selectedIndex == i) {
							resetTabIcons();
							int id = selectedIcons.getResourceId(i, 0);
							ImageButton imgBtn = tabButtons.get(i);
							imgBtn.setBackgroundResource(id);
						}
					}
				}
			}
		});
	}
}
