package com.mirovio.f2b.utils.download;

import android.content.Context;
import android.os.Handler;

import com.mirovio.f2b.R;

/**
 * Passes a download's progress to a screen's handler: R.id.createProcess at the start,
 * R.id.updateProcess with the percent in arg2, R.id.hideProcess with the file path in obj when
 * done, R.id.createdfail when it failed.
 */
public class DownloadProgressListener {

	private final Handler handler;
	private int lastPercent = -1;

	public DownloadProgressListener(Context context, Handler handler) {
		this.handler = handler;
	}

	public void onStart() {
		handler.obtainMessage(R.id.createProcess).sendToTarget();
	}

	/**
	 * Sends only when the percent has changed.
	 */
	public void onProgress(int percent) {
		if (percent != lastPercent) {
			lastPercent = percent;
			handler.obtainMessage(R.id.updateProcess, 0, percent).sendToTarget();
		}
	}

	public void onFinish(String path) {
		handler.obtainMessage(R.id.hideProcess, path).sendToTarget();
	}

	public void onFail() {
		handler.obtainMessage(R.id.createdfail).sendToTarget();
	}
}
