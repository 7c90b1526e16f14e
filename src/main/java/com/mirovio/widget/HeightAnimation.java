/*
 * Animates a view's layout height in a straight line from a start value to an end value by
 * rewriting its layout params on every frame. willChangeBounds returns true so the animation
 * system knows the view's bounds move.
 */
package com.mirovio.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 高度动画
 */
public class HeightAnimation extends Animation {
	private final float heightDelta;
	private final float startHeight;
	private View target;

	public HeightAnimation(float startHeight, float endHeight, View target) {
		this.startHeight = startHeight;
		this.heightDelta = endHeight - startHeight;
		this.target = target;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Example: start 100 and end 300 give a delta of 200, so at interpolated time 0.5 the
		// height is 100 + 200 * 0.5 = 200. The cast truncates any fraction.
		lp.height = (int) (startHeight + heightDelta * interpolatedTime);
		target.setLayoutParams(lp);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
