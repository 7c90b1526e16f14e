/*
 * Decodes images from resources, files or input streams at a reduced size and redraws bitmaps to a
 * requested size, with ScaleMode choosing how the source and target aspect ratios are reconciled.
 * The decode methods make two passes over one BitmapFactory.Options. A bounds-only pass fills
 * outWidth and outHeight, calcSampleSize turns those into inSampleSize, and a second pass decodes
 * the pixels. transformBitmap works on an already decoded bitmap instead: it copies the part given
 * by calcSrcRect into an output sized by calcDestRect.
 */
package com.mirovio.f2b.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap处理工具
 * 
 */
public class BitmapUtils {

	/**
	 * 从drawable中加载图片
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 *            需要的大小
	 * @param reqHeight
	 *            需要的大小
	 * @param mode
	 *            图片处理模式
	 */
	public static Bitmap decodeResourceScaled(Resources res, int resId,
			int reqWidth, int reqHeight, ScaleMode mode) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 只解析图片边沿，获取宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		// 设置显示图片的参数
		options.inJustDecodeBounds = false;
		// The sample size comes from the dimensions the first pass wrote into options, and the
		// same options object carries it into the second decode.
		options.inSampleSize = calcSampleSize(options.outWidth,
				options.outHeight, reqWidth, reqHeight, mode);
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 解析图片文件
	 * 
	 * @param imagePath
	 *            图片路径
	 * @param reqWidth
	 *            需要大小
	 * @param reqHeight
	 *            需要大小
	 * @param mode
	 *            图片处理模式
	 * @return
	 */
	public static Bitmap decodeFileScaled(String imagePath, int reqWidth,
			int reqHeight, ScaleMode mode) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds pass only: it fills outWidth and outHeight, which both decodeFileWidthFit and
		// calcSampleSize read from this options object.
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		// 宽度超 ，等比缩小
		if (mode == ScaleMode.WIDTH_FIT) {
			// WIDTH_FIT ignores reqHeight and sets no inSampleSize; the full-size image is decoded
			// and then scaled by a matrix.
			bitmap = decodeFileWidthFit(imagePath, options, reqWidth);
		} else if (mode == ScaleMode.NOR) {
			// 从原始图片中加载
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} else {
			// CROP and FIT reach this branch, and only here is inSampleSize set for a file decode.
			options.inSampleSize = calcSampleSize(options.outWidth,
					options.outHeight, reqWidth, reqHeight, mode);
			// 从原始图片中加载
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	/**
	 * 解析输入流为bitmap
	 * 
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @param mode
	 * @return
	 */
	public static Bitmap decodeStreamScaled(InputStream inputStream,
			int reqWidth, int reqHeight, ScaleMode mode) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// The stream is buffered in memory because it must be decoded twice, once for bounds
			// and once for pixels, and an InputStream cannot be rewound. A read failure yields
			// null instead of an exception.
			FileUtils.copyStream(inputStream, bytes);
		} catch (IOException e) {
			return null;
		}
		byte[] data = bytes.toByteArray();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calcSampleSize(options.outWidth,
				options.outHeight, reqWidth, reqHeight, mode);
		// Decodes from the same byte array, so the second pass sees exactly the data measured in
		// the first.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 图片按照宽度等比缩小
	 * 
	 * @param imagePath
	 * @param options
	 * @return
	 */
	public static Bitmap decodeFileWidthFit(String imagePath,
			BitmapFactory.Options options, int reqWidth) {
		// Precondition: options must already hold the bounds from a bounds-only decode and have
		// inJustDecodeBounds cleared, as decodeFileScaled arranges. Images no wider than reqWidth
		// are decoded unchanged.
		int w = options.outWidth;
		int h = options.outHeight;
		Matrix matrix = new Matrix();
		// 超过指定大小，等比缩小
		if (w > reqWidth) {
			// The height keeps the aspect ratio using integer division; e.g. 2000x1000 with
			// reqWidth 500 gives 1000*500/2000 = 250, and scale factors of 0.25 on both axes.
			int reqHeight = h * reqWidth / w;
			float width = (float) reqWidth / w;
			float height = (float) reqHeight / h;
			// A zero factor would make an empty bitmap. It happens when the integer height rounds
			// down, e.g. 1000x1 with reqWidth 500 gives 0, so the unscaled image is returned
			// instead.
			if (height == 0 || width == 0) {
				return BitmapFactory.decodeFile(imagePath, options);
			}
			matrix.postScale(width, height);
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			// The full-size bitmap is decoded first, then copied through the matrix with filtering
			// into the reduced size.
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		} else {
			return BitmapFactory.decodeFile(imagePath, options);
		}
	}

	/**
	 * 转换图片
	 * 
	 * @param src
	 * @param reqWidth
	 * @param reqHeight
	 * @param mode
	 * @return
	 */
	public static Bitmap transformBitmap(Bitmap src, int reqWidth,
			int reqHeight, ScaleMode mode) {
		// CROP takes a centred window of the source with the target's aspect ratio and fills the
		// whole requested size. FIT draws the whole source into a smaller output that keeps its
		// ratio. WIDTH_FIT and NOR stretch the whole source to exactly reqWidth x reqHeight.
		Rect srcRect = calcSrcRect(src.getWidth(), src.getHeight(), reqWidth,
				reqHeight, mode);
		Rect destRect = calcDestRect(src.getWidth(), src.getHeight(), reqWidth,
				reqHeight, mode);
		Bitmap resizedBitmap = Bitmap.createBitmap(destRect.width(),
				destRect.height(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(resizedBitmap);
		// FILTER_BITMAP_FLAG turns on bilinear filtering while the source rectangle is scaled into
		// the destination.
		c.drawBitmap(src, srcRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return resizedBitmap;
	}

	/**
	 * 计算缩放比例
	 * 
	 * @param srcWidth
	 *            原始大小
	 * @param srcHeight
	 *            原始大小
	 * @param desWidth
	 *            目标大小
	 * @param desHeight
	 *            目标大小
	 * @param mode
	 *            模式
	 * @return
	 */
	public static int calcSampleSize(int srcWidth, int srcHeight, int desWidth,
			int desHeight, ScaleMode mode) {
		int scale;
		// FIT divides along the side that overflows the target more, so the sampled image fits
		// inside it. Other modes divide along the other side, so the sampled image still covers
		// the target for cropping. E.g. 4000x3000 to 800x800: FIT gives 4000/800 = 5, CROP gives
		// 3000/800 = 3.
		if (mode == ScaleMode.FIT) {
			if ((float) srcWidth / srcHeight > (float) desWidth / desHeight) {
				scale = srcWidth / desWidth;
			} else {
				scale = srcHeight / desHeight;
			}
		} else {
			if ((float) srcWidth / srcHeight > (float) desWidth / desHeight) {
				scale = srcHeight / desHeight;
			} else {
				scale = srcWidth / desWidth;
			}
		}
		// Integer division truncates, so a source smaller than the target gives 0; BitmapFactory
		// treats a sample size below 1 as 1.
		return scale;
	}

	/**
	 * 计算源矩形
	 * 
	 */
	public static Rect calcSrcRect(int srcWidth, int srcHeight, int destWidth,
			int destHeight, ScaleMode mode) {
		Rect srcRect;
		if (mode == ScaleMode.CROP) {
			float destScale = (float) destWidth / destHeight;

			// When the source is wider than the target, equal margins are trimmed from left and
			// right, otherwise from top and bottom. E.g. 4000x3000 to 800x800 keeps a width of
			// 3000 with a margin of 500, giving Rect(500, 0, 3500, 3000).
			if ((float) srcWidth / srcHeight > (float) destWidth / destHeight) {
				int validWidth = (int) (srcHeight * destScale);
				int marginWidth = (srcWidth - validWidth) / 2;
				srcRect = new Rect(marginWidth, 0, validWidth + marginWidth,
						srcHeight);
			} else {
				int validHeight = (int) (srcWidth / destScale);
				int marginHeight = (srcHeight - validHeight) / 2;
				srcRect = new Rect(0, marginHeight, srcWidth, marginHeight
						+ validHeight);
			}
		} else {
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
		}
		return srcRect;
	}

	/**
	 * 计算目标矩形
	 * 
	 */
	public static Rect calcDestRect(int srcWidth, int srcHeight, int destWidth,
			int destHeight, ScaleMode mode) {
		Rect destRect;
		if (mode == ScaleMode.FIT) {
			float srcScale = (float) srcWidth / srcHeight;
			// The side that overflows more is pinned to the target and the other shrinks by the
			// source ratio; e.g. 4000x3000 into 800x800 gives ratio 1.333 and Rect(0, 0, 800,
			// 600).
			if (srcScale > (float) destWidth / destHeight) {
				destRect = new Rect(0, 0, destWidth,
						(int) (destWidth / srcScale));
			} else {
				destRect = new Rect(0, 0, (int) (destHeight * srcScale),
						destHeight);
			}
		} else {
			destRect = new Rect(0, 0, destWidth, destHeight);
		}
		return destRect;
	}

	/**
	 * 图片处理模式：CROP 裁剪填充，FIT 原比例装下图片，WIDTH_FIT 按宽度等比缩小，NOR 原大小
	 * 
	 */
	public enum ScaleMode {
		CROP, FIT, WIDTH_FIT, NOR
	}
}
