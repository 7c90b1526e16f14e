package com.mirovio.f2b.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Handler;
import android.widget.DatePicker;

import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.activity.html.JsCallBackParam;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择 (JS type 41): starts at today; the chosen date goes back to the page as yyyy-MM-dd.
 */
public class InputDatePickerDialog {

	public static void createDialog(Activity activity, final Handler handler, final JsCallBackParam param) {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				param.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				handler.obtainMessage(R.id.js_callback_function, param).sendToTarget();
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}
}
