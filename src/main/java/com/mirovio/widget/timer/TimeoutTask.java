package com.mirovio.widget.timer;

import android.os.Handler;

import com.mirovio.widget.ResourceIds;

/**
 * 定时器：from construction on, sends ResourceIds.IdRes.update_time to the handler every period
 * seconds, on the handler's thread, until cancel().
 */
public class TimeoutTask {
	private final Handler handler;
	private final long periodMillis;
	private volatile boolean cancelled;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			handler.sendEmptyMessage(ResourceIds.IdRes.update_time);
			handler.postDelayed(this, periodMillis);
		}
	};

	public TimeoutTask(Handler handler, int periodSeconds) {
		this.handler = handler;
		this.periodMillis = periodSeconds * 1000L;
		handler.postDelayed(tick, periodMillis);
	}

	public void cancel() {
		cancelled = true;
		handler.removeCallbacks(tick);
	}
}
