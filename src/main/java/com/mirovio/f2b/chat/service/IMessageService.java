/*
 * Runs as an unbound service that, on creation, announces available presence and registers a
 * listener for Message packets on the shared ChatConnection. Each incoming message is filtered and
 * turned into a ChatMessage via MessageFormatter. Group and single chat messages are saved through
 * ChatMessageImpl. The result is broadcast inside the app with action "mirovio.newmessage" plus a
 * response code. Single chat messages also raise a notification unless the chat screen is on top.
 * onDestroy removes the listener and closes the connection.
 */
package com.mirovio.f2b.chat.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.mirovio.f2b.R;
import com.mirovio.f2b.chat.activity.SingleChatActivity;
import com.mirovio.f2b.chat.constants.ChatConstants;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.chat.message.MessageFormatter;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.utils.UserSession;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public class IMessageService extends Service {

    private static final String TAG = "IMessageService";

    /**
     * Kept so that onDestroy can remove the same listener instance it registered.
     */
    private PacketListener messageListener;

    private static final String ERROR_TYPE = "error";
    private static final String CHAT_TYPE = "chat";
    private static final String GROUP_CHAT_TYPE = "groupchat";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
        Presence presence = new Presence(Presence.Type.available);
        // Without a connection nothing is sent or registered, and the service receives no messages
        // for its lifetime.
        if (ChatConnection.getConnection() != null) {
            try {
                ChatConnection.getConnection().sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }

            messageListener = new PacketListener() {

                @Override
                public void processPacket(Packet packet) {
					Message msg = (Message) packet;
					ChatMessageImpl mDao = new ChatMessageImpl(getApplication());
					if(msg != null){
					Log.i(TAG, "receive message body:" + msg.getBody());
						// Group messages carrying a delayed-delivery extension are broadcast by
						// handleDelayedMessage without being stored, and processing stops here.
						if( msg.getType()!= null
							&&GROUP_CHAT_TYPE.equals(msg.getType().toString())&&handleDelayedMessage(msg)){
						return;
						}
						if(ChatConstants.DEFAULT_TYPE.equals(msg.getPacketID())){
							return;
						}
						// Drops messages whose sender contains the local part of the recipient.
						// For example, with to "bob@srv" and from "bob@srv/phone", the sender
						// contains "bob", so the user's own echoed message is not shown as
						// incoming.
						if(!TextUtils.isEmpty(msg.getFrom()) &&
							!TextUtils.isEmpty(msg.getTo()) &&
							msg.getFrom().contains(msg.getTo().split("@")[0])){
							return;
						}
						
						// Only the local part of the chat JID is stored as the login ID, so
						// "bob@srv" gives "bob".
						ChatMessage cm = new ChatMessage();
						cm.setLoginId(UserSession.getChatJid(IMessageService.this).split("@")[0]);
						cm.setMsgContent(msg.getBody());
						cm.setFrom("IN");
                        //设置消息状态为未读
                        cm.setIsRead("0");

						if(msg.getType().toString().equals(GROUP_CHAT_TYPE)){
							cm.setMessageType("3");
							cm.setRelatedId(msg.getFrom().split("@")[0]);
							if(msg.getFrom().indexOf("/") > 0){
								cm.setSendId(msg.getFrom().split("/")[1]);
							}
							cm = MessageFormatter.parseReceivedMessage(cm);
							mDao.saveMessage(cm);
							
							broadcastMessage("2", cm);
						} else if(msg.getType().toString().equals(CHAT_TYPE)){
							// Broadcast and notification happen before saving, while cm still
							// carries the parsed type.
							cm.setRelatedId(msg.getFrom().split("@")[0]);
							cm.setMessageType("1");
							cm = MessageFormatter.parseReceivedMessage(cm);
							broadcastMessage("1", cm);
							
							onSingleChatMessage(SingleChatActivity.class.getSimpleName(), cm);
							
							// Receivers see "1" for a plain text, or the product, order or shop type
							// from parsing; storage always gets "1".
							cm.setMessageType("1");
							mDao.saveMessage(cm);
						} else if(msg.getType().toString().equals(ERROR_TYPE)) {
							// Error messages are broadcast with code "0" and are not saved.
							cm.setMessageType("-1");
							cm = MessageFormatter.parseReceivedMessage(cm);
							broadcastMessage("0", cm);
						}
					}
                }
            };

            ChatConnection.getConnection()
                    .addPacketListener(messageListener, new PacketTypeFilter(Message.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(ChatConnection.getConnection() != null){
            ChatConnection.getConnection().removePacketListener(messageListener);
        }
        ChatConnection.closeConnection();
    }
    
    /**
     * Receivers must be in this app, since the package is set. They read the ChatMessage under
     * ChatMessage.KEY and the code under "chat_response": "1" single, "2" group, "3" delayed
     * group, "0" error.
     */
    private void broadcastMessage(String response, ChatMessage cm){
    	Intent intent = new Intent();  
		intent.setAction("mirovio.newmessage");
		intent.setPackage(getPackageName());
		intent.putExtra(ChatMessage.KEY, cm);  
		intent.putExtra("chat_response", response);  
		sendBroadcast(intent);  
    }
    
	/**
	 * Returns true if any extension is named "delay", sending one broadcast with code "3" per such
	 * extension. The sender is marked OUT when the user ID contains the resource after "/", and IN
	 * otherwise. With no "/" in the sender, the direction stays unset.
	 */
	private boolean handleDelayedMessage(Message msg) {
		boolean result = false;
		Collection<PacketExtension> extensions = msg.getExtensions();
		if(extensions != null && extensions.size() > 0){
			for (PacketExtension extension : extensions) {
				if(extension != null && "delay".equals(extension.getElementName())){
					ChatMessage cm = new ChatMessage();
					cm.setLoginId(UserSession.getChatJid(IMessageService.this).split("@")[0]);
					cm.setMsgContent(msg.getBody());
                    cm.setIsRead("0");
					cm.setMessageType("3");
					cm.setRelatedId(msg.getFrom().split("@")[0]);
					
					if(msg.getFrom().indexOf("/") > 0){
						cm.setSendId(msg.getFrom().split("/")[1]);
						if(UserSession.getUserId(this).contains(msg.getFrom().split("/")[1])){
							cm.setFrom("OUT");
						} else {
							cm.setFrom("IN");
						}
					}
					cm = MessageFormatter.parseReceivedMessage(cm);
					broadcastMessage("3", cm);
					result = true;
				}
			}
		}
		return result;
	}
	
	/*------------------------------------------接收单聊消息--------------------------------------------*/
	private void onSingleChatMessage(String currentActivity, ChatMessage cm){
		// The open chat screen shows the message itself; otherwise the user is notified.
		if(!getTopActivityName().endsWith(currentActivity)){
			showNotification(cm);
		}
	}
	
	/**
	 * Uses the fixed notification ID 100, so each new message replaces the previous notification
	 * instead of stacking. Auto-cancel clears it on tap. Only type "1" messages get
	 * SingleChatActivity as the target class.
	 */
	private void showNotification(ChatMessage cm){
		Log.i(TAG, "====创建通知====");
		CharSequence from = cm.getName();
		String message = from + ":" + cm.getMsgContent();
		long showTime = System.currentTimeMillis();
		String title = "您有未读消息";
		Notification notification = new Notification(R.drawable.nopic, message, showTime);
		
		NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = null;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		
		Intent notificationIntent = new Intent();
		putChatExtras(notificationIntent, cm);
		
		if("1".equals(cm.getMessageType())){
			notificationIntent.setClass(this, SingleChatActivity.class);
		}
		
		int requestCode = 0;
		int notificationId = 100;
		// FLAG_UPDATE_CURRENT, together with the per-call action set in putChatExtras, makes this
		// message's extras the ones delivered on tap.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = intent;	
		notification.setLatestEventInfo(getApplicationContext(), title, cm.getName() + ":" + cm.getMsgContent(), intent);  
		manager.notify(notificationId, notification);
	}
	
	/**
	 * Single chats ("1") pass the sender name, plus isCustom set to whether the peer ID starts
	 * with "user_". Other types pass the room name, head image and chat_type "3". The action is
	 * the current time in milliseconds, so intents from different calls are not equal.
	 */
	private void putChatExtras(Intent intent, ChatMessage cm){
		Bundle extras = new Bundle();
		extras.putString("jid", cm.getRelatedId());
		if("1".equals(cm.getMessageType())){
			extras.putString("chat_type", "1");
			extras.putString("chat_name", cm.getName());
			if(cm.getRelatedId().startsWith("user_")){
				extras.putBoolean("isCustom", true);
			} else {
				extras.putBoolean("isCustom", false);
			}
		} else {
			extras.putString("chat_name", cm.getRoomName());
			extras.putString("chat_type", "3");
			extras.putString("head_url", cm.getImage());		
		}
		intent.putExtras(extras);
		intent.setAction(String.valueOf(System.currentTimeMillis()));   
	}
	
	/**
	 * Reads only the top task. With no tasks it returns "", which never ends with an activity
	 * name, so onSingleChatMessage then shows a notification.
	 */
	private String getTopActivityName(){
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		String activityName = "";
		if(runningTaskInfos.size()>0){
			Log.i(TAG, "top Activity = " + runningTaskInfos.get(0).topActivity.getClassName());
			activityName = runningTaskInfos.get(0).topActivity.getClassName();
		}
		return activityName;
	}
}
