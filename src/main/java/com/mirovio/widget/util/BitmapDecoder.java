package com.mirovio.widget.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file sub-sampled to a requested box.
 */
public class BitmapDecoder {

    public enum ScaleMode {
        /** The whole image fits inside the box. */
        FIT
    }

    /**
     * A width or height of 0 or less (MATCH_PARENT, WRAP_CONTENT, weighted views) means no limit on
     * that side. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int width, int height, ScaleMode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The decoder takes powers of 2 only, so the sample doubles until the result fits.
        int sample = 1;
        while ((width > 0 && options.outWidth / sample > width)
                || (height > 0 && options.outHeight / sample > height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
