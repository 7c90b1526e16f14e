/*
 * Shows the same full-screen confirmation layout as the other clear popups and dims the activity
 * window to 0.3 alpha while it is open. Confirm deletes the stored chat messages for the given
 * user, peer and message type through ChatMessageImpl. It then posts handler_type_refreshView to
 * the caller's handler, toasts success and closes the popup. Cancel or an outside touch only
 * closes it. The deletion here is local, with no server request.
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
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ToastUtils;

/**
 * 对话菜单对话框
 */
public class ClearMessagePopup {
	/**
	 * "3" selects clearFriendMessages; any other non-empty value goes to clearMessages with the
	 * same arguments.
	 */
	private String messageType;
	private ChatMessageImpl messageDao;
	private String peerId;
	private String userId;
	private PopupWindow popupWindow;
	private TextView confirmButton;
	private TextView cancelButton;
	private Handler handler;
	private BaseActivity activity;
	private ClearMessageClickListener clickListener;

	public ClearMessagePopup(BaseActivity activity, String messageType,
			String peerId, String userId, Handler handler) {
		messageDao = new ChatMessageImpl(activity);
		this.activity = activity;
		this.messageType = messageType;
		this.peerId = peerId;
		this.userId = userId;
		this.handler = handler;
	}

	public void show(View view) {
		clickListener = new ClearMessageClickListener();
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
			// Covers outside touches and closing by toggle, which do not pass through
			// dismissPopup.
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
	 * 清空对话记录
	 */
	private void clearMessages() {
		// A null or empty type returns before dismissing, so confirm leaves the popup open and
		// nothing is deleted.
		if (messageType == null || "".equals(messageType)) {
			return;
		}
		if (messageType.equals("3")) {
			messageDao.clearFriendMessages(userId, peerId, messageType);
		} else {
			messageDao.clearMessages(userId, peerId, messageType);
		}
		handler.obtainMessage(R.id.handler_type_refreshView).sendToTarget();
		ToastUtils.showToast(activity, activity.getString(R.string.clear_success));
		dismissPopup();

	}

	/**
	 * Restores alpha itself before dismissing; the dismiss listener does the same, so either path
	 * leaves the window undimmed. Does nothing when the popup is already closed.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	class ClearMessageClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.txt_clean_confirm:
				clearMessages();
				break;
			// ---------取消按钮---------
			case R.id.txt_clear_cance:
				dismissPopup();
				break;
			}
		}
	}
}
