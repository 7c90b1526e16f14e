package com.mirovio.f2b.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.InputType;

import com.mirovio.f2b.ui.activity.html.JsCallBackParam;

/**
 * 密码输入框 (JS type 47): OK hands the password back to the page.
 */
public class InputPasswordDialog {

	public static void createDialog(Activity activity, Handler handler, JsCallBackParam param) {
		InputNumberDialog.showInput(activity, handler, param, "请输入密码", null, null,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
