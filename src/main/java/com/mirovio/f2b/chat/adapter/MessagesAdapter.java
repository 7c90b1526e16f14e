/*
 * Renders the conversation list, one row per ChatMessage in items, with name, avatar, last text,
 * time and an unread badge; recycled rows are reused, but their child views are looked up again on
 * every bind.
 */
package com.mirovio.f2b.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.ui.adapter.BaseListAdapter;
import com.mirovio.widget.SGImageView;

public class MessagesAdapter extends BaseListAdapter<ChatMessage>{
	
	private LayoutInflater inflater;

	public MessagesAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage entity = items.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.chat_list_item_message, null);
		}
		
		TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
		SGImageView iv_headLogo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
		TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
		TextView txtMsg = (TextView) convertView.findViewById(R.id.txt_message);
		TextView txtUnReadCount = (TextView)convertView.findViewById(R.id.txt_unReadMsg_count);
		
		txtName.setText(entity.getName());
		iv_headLogo.setRoundCorner(10);
		// Unlike the chat screen, relatedId is passed to LoadChatImage whole, without cutting at
		// @.
		iv_headLogo.LoadChatImage(entity.getRelatedId(),R.drawable.ic_chat_default_tx);
		txtMsg.setText(entity.getMsgContent());
		txtTime.setText(entity.getDate());
		// Badge rule: zero or less hides it, 1 to 99 shows the number (5 shows 5), and 100 or more
		// shows N.
		if(entity.getUnReadMsgCount() >0 ){
			txtUnReadCount.setVisibility(View.VISIBLE);
			if (entity.getUnReadMsgCount() < 100) {
				txtUnReadCount.setText(entity.getUnReadMsgCount() + "");
			} else {
				txtUnReadCount.setText("N");
			}
		}else{
			txtUnReadCount.setVisibility(View.GONE);
		}
		return convertView;
	}

}
