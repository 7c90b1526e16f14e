package com.mirovio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mirovio.f2b.R;
import com.mirovio.widget.timer.TimeoutTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeoutTaskTest {

	@Test
	public void postsTheAppsUpdateTimeEveryPeriodUntilCancelled() {
		final List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		TimeoutTask task = new TimeoutTask(handler, 4);
		looper.idleFor(Duration.ofSeconds(3));
		assertEquals(0, whats.size());
		looper.idleFor(Duration.ofSeconds(9));
		assertEquals(List.of(R.id.update_time, R.id.update_time, R.id.update_time), whats);
		task.cancel();
		looper.idleFor(Duration.ofSeconds(20));
		assertEquals(3, whats.size());
	}
}
