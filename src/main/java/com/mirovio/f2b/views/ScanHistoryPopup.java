/*
 * Shows a full-screen confirmation popup for deleting the camera scan history on the server and
 * dims the activity window to 0.3 alpha while it is open. Confirm sends a delScanHistory request
 * with the DEFAULT request type through activity.async. On success the caller's handler gets
 * handler_type_refreshView, the popup closes and the server's message is toasted. On error the
 * popup closes and the exception message is toasted. Cancel, an outside touch or a second show
 * call only closes it.
 */
package com.mirovio.f2b.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 清空相机扫描历史纪录
 * 
 */
public class ScanHistoryPopup {
	private JSONObject json;
	private RequestParams request;
	private BaseActivity activity;
	private PopupWindow popupWindow;
	private TextView confirmButton;
	private TextView cancelButton;
	private ScanHistoryClickListener clickListener;
	private Handler handler;

	public ScanHistoryPopup(BaseActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void show(View view) {
		clickListener = new ScanHistoryClickListener();
		toggle(view);
	}

	protected void showPopup(View view) {
		LayoutInflater lInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = lInflater.inflate(R.layout.popupwindow_clear, null);
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.black));
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 点击外边消失时同样恢复透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Runs on every dismissal, so outside touches also undim the window and clear the
			// field for the next show.
			@Override
			public void onDismiss() {
				LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
				popupWindow = null;
			}
		});
		LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 0.3f;
		activity.getWindow().setAttributes(params);

		confirmButton = (TextView) layout.findViewById(R.id.txt_clean_confirm);
		confirmButton.setOnClickListener(clickListener);
		cancelButton = (TextView) layout.findViewById(R.id.txt_clear_cance);
		cancelButton.setOnClickListener(clickListener);
	}

	/**
	 * A second show while the popup is open closes it.
	 */
	private void toggle(View view) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			showPopup(view);
		}
	}

	/**
	 * 删除扫描历史
	 */
	private void requestDelete() {
		// A new request is built on each confirm; unlike the history popup's request, it sets no
		// type or id.
		request = new RequestParams();
		request.setRequestType(RequestParams.RequestType.DEFAULT);
		request.setMethod("delScanHistory");
		activity.async(1,
				new ResponseCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int actionId, Result result) {
						// The refresh message goes out before the popup closes; the toast is
						// skipped when the result is null.
						handler.sendEmptyMessage(R.id.handler_type_refreshView);
						dismissPopup();
						if (result != null) {
							ToastUtils.showToast(activity.getApplicationContext(),
									result.getMessage());
						}
					}

					@Override
					public void onError(int actionId, ApiException exception) {
						// Unlike the success path, no refresh message is sent, but the popup still
						// closes.
						dismissPopup();
						ToastUtils.showToast(activity.getApplicationContext(),
								exception.getMessage());
					}
				}, request);
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	class ScanHistoryClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Both buttons share this listener and are told apart by view id.
			switch (view.getId()) {
			case R.id.txt_clean_confirm:
				requestDelete();
				break;
			// ---------取消按钮---------
			case R.id.txt_clear_cance:
				dismissPopup();
				break;
			}
		}
	}
}
