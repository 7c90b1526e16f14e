/*
 * Adds image decoding and extra buttons to a camera capture screen. Camera results arrive in
 * onScanResult. The picture button runs a pick step and then a square crop through the Crop
 * library, and the cropped file is decoded with ZZMJni. Both paths swap code types "1" and "2" and
 * then open the decoder screen with the type and code. Request 600 decodes an image already saved
 * to the "temp" cache file, and the history and help buttons open the scan history and a bundled
 * help page.
 */
package com.mirovio.f2b.ui.activity.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinawidth.zzmandroid.ZZMJni;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.decoder.CaptureActivity;
import com.mirovio.f2b.utils.FileUtils;
import com.soundcloud.android.crop.Crop;

/**
 * 二维码扫描
 */
public class ScannerActivity extends CaptureActivity {
	private ImageView bmpButton;
	private ImageView historyButton;
	private ImageView helpButton;

	@Override
	public void handlerCreate() {
		super.handlerCreate();
		initViews();
	}

	private void initViews() {
		bmpButton = (ImageView) findViewById(R.id.btn_bmp);
		historyButton = (ImageView) findViewById(R.id.btn_history);
		helpButton = (ImageView) findViewById(R.id.btn_help);

		bmpButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	@Override
	protected void onScanResult(String result, Bundle extras) {
		// extras must hold "type"; a missing type makes the equals call below throw.
		String code = extras.getString("code");
		String type = extras.getString("type");

		// Types "1" and "2" are swapped and any other type passes unchanged; example: type "1"
		// with code "X" opens the decoder with "2" and "X".
		if (type.equals("1")) {
			type = "2";
		} else if (type.equals("2")) {
			type = "1";
		}
		IntentNavigator.openDecoder(this, type, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// super runs first, so the capture base class still receives every result before the cases
		// below.
		super.onActivityResult(requestCode, resultCode, result);

		switch (requestCode) {
		case Crop.REQUEST_PICK:
			try {
				if (resultCode == RESULT_OK) {
					// The picked image is cropped square into the "crop" file, and the REQUEST_CROP
					// case reads that same file back.
					Uri destination = Uri.fromFile(FileUtils.getCacheFile("crop"));
					new Crop(result.getData()).output(destination).asSquare().start(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case Crop.REQUEST_CROP:
			try {
				if (resultCode == RESULT_OK) {
					Uri destination = Uri.fromFile(FileUtils.getCacheFile("crop"));
					Bitmap cropImage = MediaStore.Images.Media.getBitmap(this
							.getContentResolver(), destination);
					if (cropImage != null) {
						decodeBitmap(cropImage, cropImage.getWidth(),
								cropImage.getHeight());
					} else {
						Toast.makeText(ScannerActivity.this,
								R.string.txt_scanner_code_failed, Toast.LENGTH_LONG).show();
					}
				} else if (resultCode == Crop.RESULT_ERROR) {
					Toast.makeText(this, Crop.getError(result).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 600:
			try {
				// A non-null result intent is required even though the image is read from the
				// "temp" file, not from the intent.
				if (resultCode == RESULT_OK && result != null) {
					Bitmap tmpBitmap = MediaStore.Images.Media.getBitmap(this
							.getContentResolver(), Uri.fromFile(FileUtils
							.getCacheFile("temp")));
					if (tmpBitmap != null) {
						decodeBitmap(tmpBitmap, tmpBitmap.getWidth(), tmpBitmap
								.getHeight());
					} else {
						Toast.makeText(ScannerActivity.this,
								R.string.txt_scanner_code_failed, Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Callers must not use bmp afterwards, because it is recycled at the end whether or not
	 * decoding succeeds.
	 */
	private void decodeBitmap(Bitmap bmp, int width, int height) {
		int size = width * height;
		// One byte per pixel; example: a 640 by 480 crop gives 307200 bytes.
		byte[] bmpData = new byte[size];

		int n = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int color = bmp.getPixel(j, i);
				// The cast keeps only the lowest 8 bits of each ARGB pixel, its blue channel; n
				// holds the row's start, so row i fills bytes i*width through i*width+width-1.
				bmpData[n + j] = (byte) color;
			}
			n = n + width;
		}

		ZZMJni iZZM = new ZZMJni();
		String strBar = iZZM.decode(bmpData, width, height);

		/* 判断是否识别成功 */
		if (strBar != null && !("").equals(strBar)) {
			// The first character is the code type and the rest, after trimming, is the code;
			// example: "1ABC" opens the decoder with type "2" and code "ABC".
			String codeType = strBar.substring(0, 1);
			String code = strBar.trim().substring(1);
			if (codeType.equals("1")) {
				codeType = "2";
			} else if (codeType.equals("2")) {
				codeType = "1";
			}
			IntentNavigator.openDecoder(this, codeType, code);
		} else {
			
			Toast.makeText(this, R.string.txt_scanner_code_failed, Toast.LENGTH_LONG).show();
		}

		/* 释放图片资源 */
		bmp.recycle();
	} 

	@Override
	protected void customOnClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.btn_bmp:
			// Starts the pick step; its result comes back to onActivityResult as
			// Crop.REQUEST_PICK.
			Crop.pickImage(this);
			break;
		case R.id.btn_history:
			// 跳转到历史记录
			IntentNavigator.openScannerHistory(this);
			break;
		case R.id.btn_help:
			IntentNavigator.openBrowser(this, "file:///android_asset/home/scan_help.html");
			break;

		default:
			break;
		}
	}

}
