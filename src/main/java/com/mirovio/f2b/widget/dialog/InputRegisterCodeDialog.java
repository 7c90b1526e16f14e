package com.mirovio.f2b.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.InputType;

import com.mirovio.f2b.ui.activity.html.JsCallBackParam;

/**
 * 注册码输入框 (JS type 51): shows the page's text above an empty field; OK hands the code back to
 * the page.
 */
public class InputRegisterCodeDialog {

	public static void createDialog(Activity activity, Handler handler, JsCallBackParam param) {
		InputNumberDialog.showInput(activity, handler, param, "请输入注册码", param.getText(), null,
				InputType.TYPE_CLASS_TEXT);
	}
}
