package com.mirovio.widget.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

	/**
	 * The drawable at its own size, bounded as TextView.setCompoundDrawables needs.
	 */
	public static Drawable getBoundedDrawable(Resources resources, int resId) {
		Drawable drawable = resources.getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
