package com.mirovio.f2b.utils;

import android.app.Activity;

/**
 * DialogUtils.showDialog with the message as a string resource.
 */
public class DialogUtils2 {

	public static void showMessage(Activity activity, int titleRes, int messageRes) {
		DialogUtils.showDialog(activity, titleRes, activity.getString(messageRes));
	}
}
