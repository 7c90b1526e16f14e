package com.mirovio.f2b.decoder;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.chinawidth.zzmandroid.ZZMJni;
import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.activity.BaseActivity;

import java.util.List;

/**
 * 扫描界面: shows the camera preview on preview_view and decodes each preview frame with ZZMJni
 * until a code is found, then hands it to onScanResult. It sits under the scanner tab.
 */
@SuppressWarnings("deprecation")
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView previewView;
	private Camera camera;
	/** The open camera's preview size, read once in openCamera rather than on every frame. */
	private Camera.Size previewSize;
	/** Set when the preview is shown turned 90 degrees (portrait); frames are turned the same way. */
	private boolean portrait;
	private boolean hasSurface = false;

	@Override
	public View initContentView() {
		hasBottomMenu = true;
		menu_tag = HOMEPAGE_SELECT_BG_SCANNER;
		return LayoutInflater.from(this).inflate(R.layout.activity_capture, null, false);
	}

	@Override
	public void handlerCreate() {
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
	}

	/**
	 * A found code: extras "code" is the text and "type" the code-type digit, as ZZMJni gives them
	 * (the first character of its result, the rest is the code).
	 */
	protected abstract void onScanResult(String result, Bundle extras);

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;// 没有后置摄像头
			}
			Camera.Parameters parameters = camera.getParameters();
			previewSize = parameters.getPreviewSize();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (portrait) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(previewView.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The preview frames are NV21: the first width*height bytes are the luminance plane ZZMJni
	 * decodes, turned as the preview shows it. After a hit no more frames are decoded until the
	 * camera is opened again.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		int width = previewSize.width;
		int height = previewSize.height;
		byte[] luminance = new byte[width * height];
		if (portrait) {
			// 竖屏: turn the plane 90 degrees clockwise, as setDisplayOrientation(90) shows it
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					luminance[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			width = previewSize.height;
			height = previewSize.width;
		} else {
			System.arraycopy(data, 0, luminance, 0, luminance.length);
		}

		String strBar = new ZZMJni().decode(luminance, width, height);
		if (strBar != null && !("").equals(strBar)) {
			camera.setPreviewCallback(null);
			Bundle extras = new Bundle();
			extras.putString("type", strBar.substring(0, 1));
			extras.putString("code", strBar.trim().substring(1));
			onScanResult(strBar, extras);
		}
	}
}
