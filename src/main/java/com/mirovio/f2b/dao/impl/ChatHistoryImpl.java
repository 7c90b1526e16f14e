/*
 * Deletes every stored chat message through the database connection shared with ChatMessageImpl. A
 * singleton serves the calls and is rebuilt when a different application context is passed in.
 */
package com.mirovio.f2b.dao.impl;

import android.content.Context;

/**
 * 本地聊天记录：deleteAll wipes every stored chat message.
 */
public class ChatHistoryImpl {
	private static ChatHistoryImpl instance;

	private final Context context;

	private ChatHistoryImpl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ChatHistoryImpl getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ChatHistoryImpl(context);
		}
		return instance;
	}

	public void deleteAll() {
		// The null where clause removes all rows, across every login.
		ChatMessageImpl.getDatabase(context).delete("ChatMessage", null, null);
	}
}
