/*
 * Replaces Gallery's velocity-driven fling with a key step: a rightward fling is handled as a left
 * D-pad press, and any other fling as a right press. Every fling is reported as consumed.
 */
package com.mirovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图
 */
public class SlowGallery extends Gallery {

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断是否右滑
	 */
	private boolean isRightFling(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * 通过上翻页 和 下翻页做到视觉滚动效果
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// When both x values are equal there is no horizontal travel, so the fling counts as not
		// rightward and moves right.
		if (isRightFling(e1, e2))
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		else
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
