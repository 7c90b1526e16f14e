/*
 * Provides Universal Image Loader display-option presets and one shared loading listener. The
 * three fixed presets are built lazily on first request and then reused, while
 * createWithPlaceholders builds a new object on each call. Every preset decodes to RGB_565, caches
 * in memory and on disk, and applies EXIF orientation. FadeInListener fades an image in the first
 * time its URI finishes loading. It records that URI in a static list, so later loads of the same
 * URI appear without animation.
 */
package com.mirovio.widget.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mirovio.widget.ResourceIds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageOptions {

    private static DisplayImageOptions roundedLargeOptions;

    public static DisplayImageOptions getRoundedLargeOptions() {
        if (roundedLargeOptions == null) {
            // A 180-pixel corner radius turns any image up to 360 pixels square into a circle;
            // larger images keep straight edges between the corners.
            roundedLargeOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(180)).build();
        }
        return roundedLargeOptions;
    }

    /**
     * The three arguments are drawable resource ids shown while loading, for an empty URI, and on
     * failure.
     */
    public static DisplayImageOptions createWithPlaceholders(int loading, int emptyUriResid, int fail) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loading)
                .showImageForEmptyUri(emptyUriResid)
                .showImageOnFail(fail)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private static DisplayImageOptions placeholderOptions;

    public static DisplayImageOptions getPlaceholderOptions() {
        if (placeholderOptions == null) {
            // One nopic drawable serves all three states, so loading, missing and failed images
            // look the same.
            placeholderOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResourceIds.DrawableRes.nopic)
                    .showImageForEmptyUri(ResourceIds.DrawableRes.nopic)
                    .showImageOnFail(ResourceIds.DrawableRes.nopic)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return placeholderOptions;
    }

    private static DisplayImageOptions roundedSmallOptions;

    public static DisplayImageOptions getRoundedSmallOptions() {
        if (roundedSmallOptions == null) {
            // The 10-pixel radius gives only slightly rounded corners, unlike the large preset.
            roundedSmallOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(10)).build();
        }
        return roundedSmallOptions;
    }

    private static FadeInListener fadeInListener = null;

    public static FadeInListener getFadeInListener() {
        if (fadeInListener == null)
            fadeInListener = new FadeInListener();
        return fadeInListener;
    }

    public static List<String> getLoadedUris() {
        // Returns the live list rather than a copy, so removing a URI from it makes that image
        // fade in again on its next load.
        return FadeInListener.loadedUris;
    }

    public static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Shared by the single listener instance. Entries are only ever added here, so the list
         * grows by one per distinct URI loaded. The synchronized wrapper covers single contains
         * and add calls.
         */
        private static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        private FadeInListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast requires every view passed to this listener to be an ImageView.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 milliseconds; recording the URI right after keeps later
                    // completions for it from animating.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
