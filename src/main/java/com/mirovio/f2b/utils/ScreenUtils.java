/*
 * Converts between dp and pixels using the display density, and reports the screen size in pixels,
 * caching it in static fields.
 */
package com.mirovio.f2b.utils;

import android.content.Context;

/**
 * Screen计算
 * 
 */
public class ScreenUtils {
	/**
	 * Zero means not yet read. The first nonzero width or height is kept, and later calls do not
	 * re-read the display metrics.
	 */
	private static int cachedWidth = 0;
	private static int cachedHeight = 0;

	/**
	 * dp转px
	 * 
	 * @return
	 */
	public static float dpToPx(Context context, float dp) {
		if (context == null) {
			// -1 signals a missing context. The integer variants turn it into 0, because
			// (int)(-0.5) truncates toward zero.
			return -1;
		}
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * px转dp
	 * 
	 * @return
	 */
	public static float pxToDp(Context context, float px) {
		if (context == null) {
			return -1;
		}

		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dp转px
	 * 
	 * @return
	 */
	public static int dpToPxInt(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest for non-negative values; e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	/**
	 * px转dp
	 * 
	 * @return
	 */
	public static int pxToDpInt(Context context, float px) {
		return (int) (pxToDp(context, px) + 0.5f);
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		if (cachedWidth == 0) {
			cachedWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		return cachedWidth;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		if (cachedHeight == 0) {
			cachedHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return cachedHeight;
	}
}
