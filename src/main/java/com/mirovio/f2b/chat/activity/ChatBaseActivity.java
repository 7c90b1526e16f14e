/*
 * Base for chat screens: it builds a frame with a progress bar, puts the subclass's content view
 * into content_layout, creates baseHandler with this activity as its callback, reads the chat JID
 * into userId, and then calls initTitle and handlerCreate in that order. While the screen is
 * resumed it listens for chat broadcasts. NEW_MESSAGE intents are repacked and posted to
 * baseHandler as R.id.chat_new_message, so subclasses handle them in handleMessage on the main
 * thread.
 */
package com.mirovio.f2b.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.chat.constants.BroadcastActions;
import com.mirovio.f2b.chat.constants.ChatConstants;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.entity.User;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.UserSession;

/**
 * 聊天基类，接收广播处理聊天消息
 */
public abstract class ChatBaseActivity extends BaseActivity {

	private LinearLayout contentLayout;

	protected View progressBar;

	/**
	 * Chat JID from UserSession, set in onCreateActivity before handlerCreate runs.
	 */
	protected String userId = "";

	@Override
	protected boolean onCreateActivity(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.chat_layt_base, null, false);
		progressBar = contentView.findViewById(R.id.loadprogressbar);
		// baseHandler is assigned only after this call, so subclass initContentView code runs
		// before the handler exists.
		View childView = this.initContentView();
		if (childView != null) {
			contentLayout = (LinearLayout) contentView
					.findViewById(R.id.content_layout);
			contentLayout.addView(childView);
		}
		// Passing this as the callback routes everything posted to baseHandler, including receiver
		// messages and upload results, to this activity's handleMessage.
		baseHandler = new Handler(this);
		setContentView(contentView);
		// Read before handlerCreate, so subclasses can use userId during setup.
		userId = UserSession.getChatJid(this);

		initTitle();
		handlerCreate();
		return true;
	}

	@Override
	protected void onResume() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.ROSTER_ADDED);
		filter.addAction(BroadcastActions.ROSTER_DELETED);
		filter.addAction(BroadcastActions.PRESENCE_CHANGED);
		filter.addAction(BroadcastActions.ROSTER_UPDATED);
		filter.addAction(BroadcastActions.SUBSCRIBE);
		filter.addAction(BroadcastActions.OFFLINE_MESSAGE);
		filter.addAction(BroadcastActions.NEW_MESSAGE);

		// Registered in onResume and unregistered in onPause, so only the screen in the foreground
		// receives these broadcasts.
		registerReceiver(this.actionReceiver, filter);

		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(actionReceiver);
		super.onPause();
	}

	private void sendNewMessage(Intent intent) {
		ChatMessage newMessage = (ChatMessage) intent
				.getSerializableExtra(ChatMessage.KEY);
		// The message object is an Object[2]: index 0 is the string under CHAT_RESPONSE_KEY and
		// index 1 is the ChatMessage, and handlers must unpack it in that order.
		Object[] osMessages = new Object[2];
		osMessages[0] = intent.getStringExtra(ChatConstants.CHAT_RESPONSE_KEY);
		osMessages[1] = newMessage;
		baseHandler.obtainMessage(R.id.chat_new_message, osMessages)
				.sendToTarget();
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			User user = (User) intent.getSerializableExtra("user.key");
			if (BroadcastActions.ROSTER_ADDED.equals(action)) {
				System.out.println("===========iflashbuy.roster.added================");
			} else if (BroadcastActions.ROSTER_DELETED.equals(action)) {
				System.out.println("===========iflashbuy.roster.deleted================");
			} else if (BroadcastActions.PRESENCE_CHANGED.equals(action)
					|| BroadcastActions.ROSTER_UPDATED.equals(action)) {

			} else if (BroadcastActions.SUBSCRIBE.equals(action)) {
				// SUBSCRIBE posts the same id as a new message but with no object, so handlers of
				// R.id.chat_new_message can get a null obj as well as the array.
				baseHandler.sendEmptyMessage(R.id.chat_new_message);

			} else if (BroadcastActions.OFFLINE_MESSAGE.equals(action)) {

			} else if (BroadcastActions.NEW_MESSAGE.equals(action)) {

				sendNewMessage(intent);
			} 

		}
	};

}
