/*
 * Configures a WebView the same way in every constructor: JavaScript, DOM storage, file access,
 * and an app cache in the application's cache directory. It also attaches a slide animation on
 * every visibility change. destroy() detaches both clients, stops loading, clears history and
 * leaves its parent before the base destroy runs. Any exception is logged rather than passed on.
 */
package com.mirovio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 自定义WebView
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class SGWebView extends WebView {
	public SGWebView(Context context) {
		super(context);
		initSettings(context);
	}

	public SGWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings(context);
	}

	public SGWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings(context);
	}

	private void initSettings(Context context) {
		requestFocusFromTouch();
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setAllowFileAccess(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setDomStorageEnabled(true);// 类似cookie缓存。
		// 1024 * 1024 * 8 = 8,388,608 bytes.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 8);// 8M
		// 设置缓存路径
		String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
		getSettings().setAppCachePath(appCachePath);

	}

	/**
	 * A view already taken out of its parent skips removeView and is destroyed all the same.
	 */
	@Override
	public void destroy() {
		try {
			this.freeMemory();
			// These are called on super, so an overriding setter in a subclass is bypassed.
			super.setWebViewClient(null);
			super.setWebChromeClient(null);
			this.stopLoading();
			this.clearHistory();
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
			this.removeAllViews();
			super.destroy();
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null". Because every Exception is
			// caught here, none leaves destroy.
			Log.e("SGWebView", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// VISIBLE sets slide_out_top, while INVISIBLE and GONE both set slide_out_bottom. The
			// animation is attached after the visibility change itself.
			setAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.slide_out_top));
		} else {
			setAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.slide_out_bottom));
		}
	}
}
