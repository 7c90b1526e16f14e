/*
 * Broadcast action names used by the chat layer, some paired with extra keys for their payloads.
 * ChatBaseActivity registers for seven of these actions while resumed; values are compared with
 * equals, so they must match the sender's strings exactly.
 */
package com.mirovio.f2b.chat.constants;

public class BroadcastActions {
	public static final String ROSTER_ADDED = "mirovio.roster.added";
	public static final String ROSTER_ADDED_KEY = "mirovio.roster.added.key";

	public static final String ROSTER_DELETED = "mirovio.roster.deleted";
	public static final String ROSTER_DELETED_KEY = "mirovio.roster.deleted.key";

	public static final String ROSTER_UPDATED = "mirovio.roster.updated";
	public static final String ROSTER_UPDATED_KEY = "mirovio.roster.updated.key";
	
	public static final String PRESENCE_CHANGED = "mirovio.presence.changed";
	public static final String PRESENCE_CHANGED_KEY = "mirovio.presence.changed.key";
	
	public static final String SUBSCRIBE = "mirovio.subscribe";
	
	/**
	 * Intents with this action carry the ChatMessage under ChatMessage.KEY and a response string
	 * under ChatConstants.CHAT_RESPONSE_KEY, as read in ChatBaseActivity.
	 */
	public static final String NEW_MESSAGE = "mirovio.newmessage";
	public static final String NEW_FILE_MESSAGE = "mirovio.newfilemessage";
	public static final String NEW_FILE_MESSAGE_START= "mirovio.newfilemessage.start";
	public static final String NEW_FILE_MESSAGE_CHANGED = "mirovio.newfilemessage.changed";
	public static final String NEW_FILE_MESSAGE_FAILED = "mirovio.newfilemessage.failed";
	/**
	 * Matching is exact, so the mixed case of this value has to be used as written.
	 */
	public static final String OFFLINE_MESSAGE = "mirovio.OfflineMessage";
	public static final String NEW_FAIL_MESSAGE = "mirovio.newfailmessage";

	public static final int PORT = 3333;
}
