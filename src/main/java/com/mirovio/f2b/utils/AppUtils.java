package com.mirovio.f2b.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mirovio.f2b.app.F2BApplication;

/**
 * Facts about this and other installed apps.
 */
public class AppUtils {

	/**
	 * This app's version name, sent as the "version" header.
	 */
	public static String getVersionName() {
		return AppActions.getVersionName(F2BApplication.getInstance());
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the app's launcher screen; does nothing when the app has none.
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
