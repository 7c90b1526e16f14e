package com.mirovio.f2b.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.mirovio.f2b.b.PrefKeys;

/**
 * Keeps the last location fix in the shared prefs, so requests can send it before a new fix comes.
 */
public class LocationUtils {

	public static void saveLocation(Context context, BDLocation location) {
		SpHelper.putString(context, PrefKeys.latitude, String.valueOf(location.getLatitude()));
		SpHelper.putString(context, PrefKeys.longitude, String.valueOf(location.getLongitude()));
		String address = location.getAddrStr();
		SpHelper.putString(context, PrefKeys.address, address == null ? "" : address);
	}

	/**
	 * "latitude,longitude" of the saved fix, "" before the first fix.
	 */
	public static String getLocation(Context context) {
		String latitude = SpHelper.getStringOrDefault(context, PrefKeys.latitude, "");
		String longitude = SpHelper.getStringOrDefault(context, PrefKeys.longitude, "");
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			return "";
		}
		return latitude + "," + longitude;
	}

	public static String getAddress(Context context) {
		return SpHelper.getStringOrDefault(context, PrefKeys.address, "");
	}
}
