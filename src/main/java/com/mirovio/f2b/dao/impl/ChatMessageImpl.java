package com.mirovio.f2b.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.sqlite.SGDBHelper;
import com.mirovio.f2b.sqlite.SqlCreator;
import com.mirovio.f2b.sqlite.annotation.Column;
import com.mirovio.f2b.sqlite.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息存取 (the ChatMessage table of SGDBHelper).
 * A conversation is the rows of one loginId and relatedId (the peer's or room's local part). The
 * type callers pass is not part of it: every single-chat row is stored as "1" while product and
 * order chats pass their own type ("4", "2"). Every instance uses one helper per application, so
 * the message service's thread and the main thread share one database connection.
 */
public class ChatMessageImpl {
	private static final String TABLE = "ChatMessage";
	private static final String CONVERSATION = "loginId=? AND relatedId=?";
	private static final List<Field> COLUMNS = SqlCreator.getColumnFields(
			ChatMessage.class.getDeclaredFields(), ChatMessage.class.getSuperclass().getDeclaredFields());
	static {
		for (Field field : COLUMNS) {
			field.setAccessible(true);
		}
	}

	private static Context helperContext;
	private static SGDBHelper helper;
	private static ChatMessageImpl instance;

	private final Context context;

	public ChatMessageImpl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ChatMessageImpl getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ChatMessageImpl(context);
		}
		return instance;
	}

	static SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		synchronized (ChatMessageImpl.class) {
			if (helper == null || helperContext != app) {
				helper = new SGDBHelper(app);
				helperContext = app;
			}
			return helper.getWritableDatabase();
		}
	}

	private SQLiteDatabase db() {
		return getDatabase(context);
	}

	public void saveMessage(ChatMessage message) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : COLUMNS) {
				if (!field.isAnnotationPresent(PrimaryKey.class)) {
					values.put(field.getAnnotation(Column.class).columnName(), (String) field.get(message));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db().insert(TABLE, null, values);
	}

	/**
	 * Marks the conversation read (the chat screen calls it when it shows or leaves the
	 * conversation); nothing else turns a stored isRead "0" into "1".
	 */
	public void markConversationRead(String loginId, String relatedId, String type, String name) {
		ContentValues values = new ContentValues();
		values.put("isRead", "1");
		db().update(TABLE, values, CONVERSATION + " AND isRead='0'", new String[] { loginId, relatedId });
	}

	/**
	 * Skips the offset newest rows of the conversation, takes the next limit rows and returns them
	 * oldest first.
	 */
	public List<ChatMessage> getMessages(String loginId, String relatedId, String type, int offset, int limit) {
		List<ChatMessage> list = query("SELECT * FROM " + TABLE + " WHERE " + CONVERSATION
				+ " ORDER BY _id DESC LIMIT ? OFFSET ?",
				loginId, relatedId, String.valueOf(limit), String.valueOf(offset));
		Collections.reverse(list);
		return list;
	}

	public List<ChatMessage> getGroupMessages(String loginId, String roomId, String type, int offset, int limit) {
		return getMessages(loginId, roomId, type, offset, limit);
	}

	/** Unread rows of the conversation, oldest first. */
	public List<ChatMessage> getUnreadMessages(String loginId, String relatedId, String type) {
		return query("SELECT * FROM " + TABLE + " WHERE " + CONVERSATION + " AND isRead='0' ORDER BY _id",
				loginId, relatedId);
	}

	/**
	 * One row per conversation: its newest message, with the conversation's unread count; the
	 * conversation with the newest message first.
	 */
	public List<ChatMessage> queryMessages(String loginId) {
		return query("SELECT m.*, (SELECT COUNT(*) FROM " + TABLE + " u WHERE u.loginId=m.loginId"
				+ " AND u.relatedId=m.relatedId AND u.isRead='0') AS unread FROM " + TABLE + " m"
				+ " WHERE m._id IN (SELECT MAX(_id) FROM " + TABLE + " WHERE loginId=? GROUP BY relatedId)"
				+ " ORDER BY m._id DESC", loginId);
	}

	/** Every row of the conversation, oldest first. */
	public List<ChatMessage> queryMessages(String loginId, String relatedId, String type) {
		return query("SELECT * FROM " + TABLE + " WHERE " + CONVERSATION + " ORDER BY _id", loginId, relatedId);
	}

	public boolean hasUnreadMessage(String loginId) {
		return DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + TABLE
				+ " WHERE loginId=? AND isRead='0'", new String[] { loginId }) > 0;
	}

	public void clearMessages(String loginId, String relatedId, String type) {
		db().delete(TABLE, CONVERSATION, new String[] { loginId, relatedId });
	}

	public void clearFriendMessages(String loginId, String relatedId, String type) {
		clearMessages(loginId, relatedId, type);
	}

	private List<ChatMessage> query(String sql, String... args) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = db().rawQuery(sql, args);
		try {
			int unread = c.getColumnIndex("unread");
			while (c.moveToNext()) {
				ChatMessage message = new ChatMessage();
				for (Field field : COLUMNS) {
					int i = c.getColumnIndexOrThrow(field.getAnnotation(Column.class).columnName());
					if (field.getType() == int.class) {
						field.setInt(message, c.getInt(i));
					} else {
						field.set(message, c.getString(i));
					}
				}
				if (unread >= 0) {
					message.setUnReadMsgCount(c.getInt(unread));
				}
				list.add(message);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}
}
