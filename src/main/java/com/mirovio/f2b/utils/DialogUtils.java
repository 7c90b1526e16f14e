/*
 * Shows an alert with a title resource (or none) and a message; the Ensure button has no listener,
 * so pressing it only dismisses the dialog.
 */
package com.mirovio.f2b.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.mirovio.f2b.R;

/**
 * Message dialogs closed with one button.
 */
public class DialogUtils {

	public static void showDialog(Activity activity, int titleRes, String message) {
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(message)
				.setPositiveButton(R.string.Ensure, null).show();
	}

	public static void showMessage(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.Ensure, null).show();
	}
}
