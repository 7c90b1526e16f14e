/*
 * Conversation list screen: on every resume a background thread asks the DAO for the current
 * user's conversations and posts the list to a main-thread handler. The handler replaces the
 * adapter's items and shows or hides the empty hint. Tapping a row opens a single chat with that
 * row's related id and name.
 */
package com.mirovio.f2b.chat.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.chat.adapter.MessagesAdapter;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ChatHomeActivity extends ChatBaseActivity {
	private ListView listView;
	private TextView emptyView;
	private MessagesAdapter adapter = null;
	/**
	 * Changed only inside the handler, which runs on the main thread because it is created with
	 * the activity.
	 */
	List<ChatMessage> messages = new ArrayList<ChatMessage>();
	// 该类用来操作数据库
	private ChatMessageImpl chatMessageDao = null;
	// 发送方jid
	private String chatJid = "";

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.refreshView:
				// arg1 is 1 only when the loader found at least one row; any other result clears
				// the list and the adapter.
				if (msg.arg1 == 1) {
					List<ChatMessage> tmps = (List<ChatMessage>) msg.obj;
					if (tmps != null && tmps.size() > 0) {
						messages.clear();
						messages.addAll(tmps);
						adapter.replaceItems(messages);
						adapter.notifyDataSetChanged();
					} 
					else {
						updateEmptyView();
					}
				} else {
					messages.clear();
					adapter.clearItems();
				}
				// Runs after either branch, so the empty hint follows the final size of messages.
				updateEmptyView();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public View initContentView() {
		chatMessageDao = new ChatMessageImpl(this);
		return LayoutInflater.from(this).inflate(
				R.layout.chat_activity_home, null, false);
	}

	@Override
	public void handlerCreate() {
		this.setTitle("我的闪聊");
		chatJid = UserSession.getChatJid(this);
		Log.i("", "home userId==========================="+chatJid);
		listView = (ListView) findViewById(R.id.lvw_messages);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (TextView) findViewById(R.id.txt_null);
		adapter = new MessagesAdapter(this);
		adapter.insertItems(messages);
		listView.setAdapter(adapter);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects messages saved while another chat screen
        // was open.
        refresh();
    }
	
	private void loadMessages() {
		// The database query runs off the main thread; its result is handed back through the
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChatMessage> tmps = chatMessageDao
						.queryMessages(ChatSessionManager.getUsername(chatJid));
				Message msg = handler.obtainMessage(R.id.refreshView, tmps);
				
				if(tmps!=null&&tmps.size()>0){
					// arg1 stays at its default 0 for a null or empty result, which the handler
					// treats as "clear the list".
					msg.arg1=1;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 更新无数据提示
	 */
	private void updateEmptyView() {
		if (messages.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> viewGroup, View view,
				int position, long id) {
			// The row position is used directly as the adapter index to find the conversation to
			// open.
			ChatMessage chat = adapter.getItem(position);
			IntentNavigator.openSingleChatWithJid(ChatHomeActivity.this,
					chat.getRelatedId(), chat.getName());
		}
	};

	public void refresh() {
		loadMessages();
	}

	@Override
	protected void customOnClick(View v) {
	}
}
