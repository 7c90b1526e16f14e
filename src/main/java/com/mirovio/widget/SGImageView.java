/*
 * Extends ImageView to load an image by URL through ImageLoader or, for chat, through
 * AsyncImageLoader. It keeps the URL in the view tag and stores the options and listener it used.
 * onDraw checks whether the current bitmap has been recycled; if it has, it clears the image,
 * reloads from the tag with the same loader and settings, and skips drawing that frame. recycle()
 * frees the bitmap only while isLoad is true, and any load call given an empty URL sets isLoad to
 * false.
 */
package com.mirovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.mirovio.widget.cache.AsyncImageLoader;
import com.mirovio.widget.cache.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 自定义ImageView
 */
public class SGImageView extends ImageView {
	/**
	 * Every load method can clear this flag when given an empty URL, but none sets it back. Only
	 * setIsLoad restores it, and recycle() frees nothing while it is false.
	 */
	private boolean isLoad = true;
	private boolean isRoundCorner = false;
	private int roundCorner = 45;
	private int nopic = ResourceIds.DrawableRes.nopic;
	private DisplayImageOptions displayImageOptions;
	private ImageLoadingListener displayListener;

	/**
	 * Decides which loader onDraw uses to reload a recycled bitmap. Only LoadChatImage and
	 * setLoadType change it; the LoadImage methods leave it as it was.
	 */
	private LoadType loadType = LoadType.DEFAULT;

	public enum LoadType {
		DEFAULT, CHAT
	}

	public SGImageView(Context context) {
		super(context);
	}

	public SGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (this.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable bmpDraw = (BitmapDrawable) this.getDrawable();
				// 当图片已经被回收，则重新加载该图片
				if (bmpDraw != null && bmpDraw.getBitmap() != null && bmpDraw.getBitmap().isRecycled()) {
					Log.d("SGImageView", "onDraw~============图片被回收了，需要重新加载。");
					this.setImageBitmap(null);
					if (this.getTag() != null) {
						if (loadType == LoadType.CHAT) {
							LoadChatImage(this.getTag().toString(), nopic);
						} else {
							// This reuses the stored options and listener. After LoadImage(url,
							// options), the listener is whatever an earlier call left, which may
							// be null.
							LoadImage(this.getTag().toString(), displayImageOptions, displayListener);
						}
					}
					// Skips super.onDraw, so this frame shows nothing until the reload sets a new
					// image.
					return;
				}
			}
		} catch (Exception e) {
			// An exception is only printed, and the frame is then drawn normally.
			e.printStackTrace();
		}
		super.onDraw(canvas);
	}

	public void LoadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
		// An empty URL is still tagged and handed to the loader; it only marks isLoad as false.
		if (TextUtils.isEmpty(url))
			isLoad = false;
		displayImageOptions = options;
		displayListener = listener;
		this.setTag(url);
		ImageLoader.getInstance().displayImage(url, this, displayImageOptions, displayListener);
	}

	public void LoadImage(String url, DisplayImageOptions options) {
		if (TextUtils.isEmpty(url))
			isLoad = false;
		displayImageOptions = options;
		this.setTag(url);
		ImageLoader.getInstance().displayImage(url, this, displayImageOptions);
	}

	public void LoadImage(String url) {
		if (TextUtils.isEmpty(url))
			isLoad = false;
		this.setTag(url);
		// The placeholder options and fade-in listener replace whatever was stored, so a later
		// recycled-bitmap reload uses them too.
		displayImageOptions = ImageOptions.getPlaceholderOptions();
		displayListener = ImageOptions.getFadeInListener();
		ImageLoader.getInstance().displayImage(url, this, displayImageOptions, displayListener);
	}

	public void LoadChatImage(String url, int nopic) {
		this.loadType = LoadType.CHAT;
		this.nopic = nopic;
		if (!TextUtils.isEmpty(url)) {
			// The placeholder appears at once. The tag is set before display(this), which is given
			// only the view.
			this.setImageResource(nopic);
			this.setTag(url);
			AsyncImageLoader.getInstance().display(this);
		} else {
			isLoad = false;
			this.setImageResource(nopic);
		}
	}

	public LoadType getLoadType() {
		return loadType;
	}

	public void setLoadType(LoadType loadType) {
		this.loadType = loadType;
	}

	/**
	 * 回收图片
	 */
	public void recycle() {
		if (isLoad && this.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bmpDraw = (BitmapDrawable) this.getDrawable();
			// Clearing the image first means the view no longer holds the bitmap that is about to
			// be recycled.
			this.setImageBitmap(null);
			if (bmpDraw != null && bmpDraw.getBitmap() != null && !bmpDraw.getBitmap().isRecycled()) {
				Log.d("SGImageView", "图片被回收了");
				bmpDraw.getBitmap().recycle();
			}
		}
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}

	public ImageLoadingListener getDisplayListener() {
		return displayListener;
	}

	public void setDisplayListener(ImageLoadingListener displayListener) {
		this.displayListener = displayListener;
	}

	public boolean getIsRoundCorner() {
		return isRoundCorner;
	}

	public void setIsRoundCorner(boolean isRoundCorner) {
		this.isRoundCorner = isRoundCorner;
	}

	public int getRoundCorner() {
		return roundCorner;
	}

	public void setRoundCorner(int roundCorner) {
		// Setting a radius also turns the round-corner flag on; only setIsRoundCorner(false) turns
		// it off again.
		this.isRoundCorner = true;
		this.roundCorner = roundCorner;
	}

	public int getNopic() {
		return nopic;
	}

	public void setNopic(int nopic) {
		this.nopic = nopic;
	}

	public boolean getIsLoad() {
		return isLoad;
	}

	public void setIsLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
}
