/*
 * Keeps one Smack Chat per peer JID in a synchronized static map, so repeated getChat calls for
 * the same JID reuse the same session. It also records the local part of the last JID opened in
 * currentUsername. Helper methods strip or add the service domain of a JID using the current
 * ChatConnection.
 */
package com.mirovio.f2b.chat.message;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

public class ChatSessionManager {
	private static final String TAG = "UserChatManager";
	public static String currentUsername = "";
	private static Map<String, Chat> chats = Collections.synchronizedMap(new HashMap<String, Chat>());
    		
	public static ChatManager getChatManager(){
		ChatManager cm = null;
		if(ChatConnection.getConnection() != null){
			cm = ChatManager.getInstanceFor(ChatConnection.getConnection());
		}
		return cm;
	}
	
	/**
	 * Returns the cached chat, or creates one through cm and caches it. This means cm is only used
	 * on a cache miss. clearChats empties the cache, after which every JID gets a new chat.
	 */
	public static Chat getChat(ChatManager cm, String username){
		Chat chat;
		chat = chats.get(username);
		if(chat == null){
			Log.i(TAG, "创建新会话");
			chat = cm.createChat(username, null);
			chats.put(username, chat);
		}
		currentUsername = username.split("@")[0];
		return chat;
	}
	
	public static void clearChats(){
		chats.clear();
	}
	
	public static String getUsername(String jid){
		return jid.split("@")[0];
	}
	
	
	/**
	 * Appends "@" and the connection's service name only when no "@" is present, so "alice"
	 * becomes "alice@" plus that name. Any exception, such as having no connection, leaves the
	 * input unchanged.
	 */
	public static String addServiceName(String username){
		try {
			if(!username.contains("@")){
				return new StringBuffer(username).append("@").append(ChatConnection.getConnection().getServiceName()).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return username;
	}
}
