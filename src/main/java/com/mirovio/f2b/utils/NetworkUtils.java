/*
 * Both checks read the active network through activeNetwork and need it connected; isWifiConnected
 * also needs its type to be Wi-Fi.
 */
package com.mirovio.f2b.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirovio.f2b.R;

/**
 * Connection state.
 */
public class NetworkUtils {

	/**
	 * True when a network is connected; otherwise, with showToast, the no-network text is shown.
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		NetworkInfo info = activeNetwork(context);
		boolean connected = info != null && info.isConnected();
		if (!connected && showToast) {
			ToastUtils.showToast(context, R.string.msg_no_network);
		}
		return connected;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give null, which callers read
		// as offline rather than failing.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
