package com.mirovio.f2b.chat.message;

import android.content.Context;
import android.util.Log;

import com.mirovio.f2b.app.ServerConfig;
import com.mirovio.f2b.utils.UserSession;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * The app's one XMPP connection, to ServerConfig.openfireHost:chatPort (the host is also the XMPP
 * domain). getConnection() creates it on first use without connecting; the field is the same
 * object.
 */
public class ChatConnection {
	private static final String TAG = "ChatConnection";

	public static XMPPTCPConnection connection;

	public static synchronized XMPPTCPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(ServerConfig.openfireHost,
					ServerConfig.chatPort, ServerConfig.openfireHost);
			// 服务器不提供TLS
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connection = new XMPPTCPConnection(config);
		}
		return connection;
	}

	/**
	 * Disconnects and drops the connection; the next getConnection() makes a new one.
	 */
	public static synchronized void closeConnection() {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				Log.w(TAG, "disconnect", e);
			}
			connection = null;
		}
	}

	/**
	 * Replaces the connection and logs in again in the background with the stored chat account.
	 * The cached chats belong to the old connection and are dropped; the new connection is in place
	 * when this returns, so chats opened afterwards use it.
	 */
	public static void reconnect(Context context) {
		final String user = ChatSessionManager.getUsername(UserSession.getChatJid(context));
		final String password = UserSession.getChatPwd(context);
		closeConnection();
		ChatSessionManager.clearChats();
		final XMPPTCPConnection conn = getConnection();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					conn.connect();
					conn.login(user, password);
				} catch (Exception e) {
					Log.e(TAG, "reconnect failed", e);
				}
			}
		}).start();
	}
}
