/*
 * Shows a full-screen confirmation popup for clearing history and dims the activity window to 0.3
 * alpha while it is up. On confirm, action picks one of two paths: "deleteHistory" wipes local
 * chat history through ChatHistoryImpl at once, and any other value is sent through activity.async
 * with that method and type "1". Both paths toast success, send handler_clear_success to the
 * caller's handler, restore full alpha and dismiss the popup. A null popupWindow is what marks the
 * popup as closed.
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
import com.mirovio.f2b.dao.impl.ChatHistoryImpl;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ToastUtils;

/**
 * 清空历史纪录
 * 
 */
public class ClearHistoryPopup {
	/**
	 * Compared with equals in performClear, so it must not be null.
	 */
	private String action;
	private RequestParams request;
	private BaseActivity activity;
	private PopupWindow popupWindow;
	private TextView confirmButton;
	private TextView cancelButton;
	private ClearHistoryClickListener clickListener;
	private Handler handler;

	public ClearHistoryPopup(BaseActivity activity, String action,
			Handler handler) {
		this.activity = activity;
		this.action = action;
		this.handler = handler;

	}

	/**
	 * Calling show while the popup is open closes it instead of opening a second one.
	 */
	public void show(View view) {
		clickListener = new ClearHistoryClickListener();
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
			// Runs on every dismissal, including outside touches, so the window is always undimmed
			// and the next show builds a fresh popup.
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

	private void toggle(View view) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			showPopup(view);
		}
	}

	private void performClear() {
		if (action.equals("deleteHistory")) {
			clearHistory();
		} else {
			request = new RequestParams();
			request.setMethod(action);
			request.setType("1");
			requestDelete();
		}
	}

	/**
	 * The local delete is synchronous, so the caller is notified before the popup closes.
	 */
	private void clearHistory() {
		ChatHistoryImpl.getInstance(activity).deleteAll();
		ToastUtils.showToast(activity, activity.getString(R.string.clear_success));
		handler.sendEmptyMessage(R.id.handler_clear_success);
		if (popupWindow != null && popupWindow.isShowing()) {
			LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void requestDelete() {
		// Action id 1. onError does nothing, so a failed request leaves the popup open and the
		// window dimmed until the user cancels or touches outside.
		activity.async(1,
				new ResponseCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int actionId, Result result) {
						ToastUtils.showToast(activity,
								activity.getString(R.string.clear_success));
						handler.sendEmptyMessage(R.id.handler_clear_success);
						if (popupWindow != null && popupWindow.isShowing()) {
							LayoutParams params = activity.getWindow()
									.getAttributes();
							params.alpha = 1f;
							activity.getWindow().setAttributes(params);
							popupWindow.dismiss();
							popupWindow = null;
						}
					}

					@Override
					public void onError(int actionId, ApiException exception) {
					}
				}, request);
	}

	class ClearHistoryClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Both buttons share this listener and are told apart by view id; cancel only closes
			// the popup.
			switch (view.getId()) {
			case R.id.txt_clean_confirm:
				performClear();
				break;
			// ---------取消按钮---------
			case R.id.txt_clear_cance:
				if (popupWindow != null && popupWindow.isShowing()) {
					LayoutParams params = activity.getWindow().getAttributes();
					params.alpha = 1f;
					activity.getWindow().setAttributes(params);
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
			}
		}
	}
}
