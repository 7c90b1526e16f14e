package com.mirovio.f2b.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.activity.html.JsCallBackParam;

/**
 * 数字输入框 (JS type 2): starts with the page's text; OK hands the number back to the page.
 */
public class InputNumberDialog {

	public static void createDialog(Activity activity, Handler handler, JsCallBackParam param) {
		showInput(activity, handler, param, "请输入数字", null, param.getText(),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * A one-line input dialog. OK puts the text into param and sends R.id.js_callback_function
	 * with it, which calls the page's callBackFunction; cancel sends nothing.
	 */
	static void showInput(Activity activity, final Handler handler, final JsCallBackParam param, String title,
			String message, String text, int inputType) {
		final EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setInputType(inputType);
		if (!TextUtils.isEmpty(text)) {
			input.setText(text);
			input.setSelection(input.length());
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						param.setText(input.getText().toString());
						handler.obtainMessage(R.id.js_callback_function, param).sendToTarget();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
