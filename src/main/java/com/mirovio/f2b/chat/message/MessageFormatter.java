/*
 * Converts chat messages to and from the JSON body carried in XMPP messages. buildChatJson
 * serialises positional arguments into that body on send. parseReceivedMessage reads the same keys
 * back from an incoming body into a ChatMessage, deriving its type from which item key is present.
 */
package com.mirovio.f2b.chat.message;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.entity.ReceiveMessage;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFormatter {

	public static final String imgRecvPath = "/chat/Img_recv/";
	
	/**
	 * Expects nine arguments in this exact order: content, image path, sender name, type, JID,
	 * Item, message ID, room name, room ID. A wrong type throws at the casts, and a short array
	 * throws on indexing. The type picks the item key: "4" writes productId, "2" writes orderCode,
	 * "6" writes shopId, and other types write only msg. A JSONException is ignored, and whatever
	 * was built so far is returned.
	 */
	public static String buildChatJson(Object...params){
		String msgContent = (String) params[0];
		String filePath = (String) params[1];
		String userName = (String) params[2];
		String messageType = (String) params[3];
		String jid = (String) params[4];
		Item item = (Item) params[5];
		String messageId = (String) params[6];
		String roomName = (String) params[7];
		String roomId = (String) params[8];
		JSONObject o  = new JSONObject();
		try {
			o.put("messageID", messageId);
			o.put("roomName", roomName);
			o.put("roomID", roomId);
			o.put("jid", jid);
			o.put("time", DateUtils.formatCurrentTime());
			o.put("client", "android");
			// The name falls back to the JID when no user name is given.
			if(!TextUtils.isEmpty(userName)){
				o.put("name", userName);
			} else {
				o.put("name", jid);
			}
			if(messageType.equals("4")){
				o.put("msg", msgContent);
				if(item != null){
					o.put("productId", item.getId());
				}
			} else if(messageType.equals("2")){
				o.put("msg", msgContent);
				if(item != null){
					o.put("orderCode", item.getId());
				}
			} else if(messageType.equals("6")){
				o.put("msg", msgContent);
				if(item != null){
					o.put("shopId", item.getId());
				}		
			} else {
				o.put("msg", msgContent);
			}
			if(filePath != null && !filePath.equals("")){
				o.put("image", filePath);
			}
		} catch (JSONException e) {
		}
		return o.toString();
	}
	
	/**
	 * Leaves cm untouched when the body is empty. Later checks overwrite earlier ones, so a body
	 * with both orderCode and productId ends with type "4". An image replaces the text with a
	 * fixed label and is stored as the file path. A missing time falls back to the current time.
	 */
	public static ChatMessage parseReceivedMessage(ChatMessage cm){
		String body = cm.getMsgContent();
		if(body != null && !"".equals(body)){
			Gson gson = new Gson();
			ReceiveMessage r = gson.fromJson(body, ReceiveMessage.class);
			if(r.getMsg() != null && !"".equals(r.getMsg())){
				cm.setMsgContent(r.getMsg());
			}
			if(r.getOrderCode() != null && !"".equals(r.getOrderCode())){
				cm.setMessageType("2");
			}
			if(r.getShopId() != null && !"".equals(r.getShopId())){
				cm.setMessageType("6");
			}
			if(r.getProductId() != null && !"".equals(r.getProductId())){
				cm.setMessageType("4");
			}
			if(!TextUtils.isEmpty(r.getRoomName())){
				cm.setRoomName(r.getRoomName());
			}
			Log.i("", "好友昵称：" + r.getName());
			if(!TextUtils.isEmpty(r.getName())){
				cm.setName(r.getName());
			}
			if(!TextUtils.isEmpty(r.getImage())){
				cm.setFilePath(r.getImage());
				cm.setMsgContent("接收图片");
			}
			Log.i("tag", "parse time:" + r.getTime());
			if(!TextUtils.isEmpty(r.getTime())){
				cm.setDate(r.getTime());
			} else {
				cm.setDate(DateUtils.formatCurrentTime());
			}
		}
		return cm;
	}
}
