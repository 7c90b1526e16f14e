/*
 * Shows a conversation's stored message history, one recycled row per message, with the row's
 * views held in a ViewHolder. Each bind resets visibilities and fills the nickname. OUT messages
 * take it from the session and others from the message. The row then shows either a picture or the
 * text body. Messages with a file path and from code 2, 4 or 6 become card rows that show their
 * content in a separate clickable text. Tapping the picture opens it in an external viewer when it
 * is a local file.
 */
package com.mirovio.f2b.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.ui.adapter.BaseListAdapter;
import com.mirovio.f2b.utils.UrlUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.SGImageView;
import com.mirovio.widget.cache.ImageOptions;

import java.io.File;

public class ChatMessageHistoryAdapter extends BaseListAdapter<ChatMessage> {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	protected class ViewHolder {
		private TextView nickNameView;
		private TextView dateView;
		private TextView msgBodyView;
		private SGImageView imageView;
		private TextView styleMsgView;
	}

	public ChatMessageHistoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final ChatMessage entity = items.get(position);
		ViewHolder holder = null;
		// A null view means no recycled row is available, so one is inflated and its holder built;
		// otherwise the holder is read back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.chat_list_item_message_history,
					null);

			holder.nickNameView = (TextView) view
					.findViewById(R.id.txt_nickName);
			holder.dateView = (TextView) view.findViewById(R.id.txt_date);
			holder.msgBodyView = (TextView) view.findViewById(R.id.txt_msgBody);
			holder.imageView = (SGImageView) view.findViewById(R.id.imgv_image);
			holder.styleMsgView = (TextView) view
					.findViewById(R.id.txt_styleMsg);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.dateView.setText(entity.getDate());
		// Card rows hide the nickname and date and show the card text, so these are reset on
		// every bind.
		holder.nickNameView.setVisibility(View.VISIBLE);
		holder.dateView.setVisibility(View.VISIBLE);
		holder.styleMsgView.setVisibility(View.GONE);

		// OUT rows use the session nickname, falling back to the login id cut at the first @, so
		// user@host shows user.
		if ("OUT".equals(entity.getFrom())) { // 发
			if (TextUtils.isEmpty(UserSession.getUserName(context))) { // 如果昵称为空使用loginId
				if (entity.getLoginId() != null
						&& !"".equals(entity.getLoginId())) {
					holder.nickNameView.setText(entity.getLoginId().split("@")[0]);
				}
			} else {
				holder.nickNameView
						.setText(UserSession.getUserName(context));
			}
		} else {
			// Other rows use the message name, else relatedId up to the first @.
			if (!TextUtils.isEmpty(entity.getName())) {
				holder.nickNameView.setText(entity.getName());
			} else {
				holder.nickNameView.setText(entity.getRelatedId().split("@")[0]);
			}
		}

		if (!TextUtils.isEmpty(entity.getFilePath())) {

			if (entity.getFrom().equals("2") || entity.getFrom().equals("4")|| entity.getFrom().equals("6")) {

				holder.nickNameView.setVisibility(View.GONE);
				holder.dateView.setVisibility(View.GONE);
				holder.msgBodyView.setVisibility(View.GONE);
				bindStyleMessage(entity, holder.styleMsgView);
			}

			if ("OUT".equals(entity.getFrom())) {
				holder.imageView.LoadImage(
						"file://" + entity.getFilePath(),
						ImageOptions.getPlaceholderOptions(),
						ImageOptions.getFadeInListener());

			} else {
				holder.imageView.LoadImage(
						entity.getFilePath(),
						ImageOptions.getPlaceholderOptions(),
						ImageOptions.getFadeInListener());
			}
			
			holder.imageView.setVisibility(View.VISIBLE);
			holder.msgBodyView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.styleMsgView.setVisibility(View.GONE);
			holder.msgBodyView.setVisibility(View.VISIBLE);
			holder.msgBodyView.setText(entity.getMsgContent());
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is tried as a local file, so only pictures stored on the device open;
				// the tap does nothing if the file does not exist.
				File file = new File(entity.getFilePath());
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	/**
	 * Makes the card text visible with the message content and attaches a click that checks the
	 * from code; for product cards (4) it pulls the id parameter out of the message url through
	 * UrlUtils.
	 */
	private void bindStyleMessage(final ChatMessage chatMessage,final TextView tv_styleMsg) {
		tv_styleMsg.setVisibility(View.VISIBLE);
		tv_styleMsg.setText(chatMessage.getMsgContent());
		tv_styleMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if("2".equals(chatMessage.getFrom())){	//order
				}else if("6".equals(chatMessage.getFrom())){	//shop
				}else if("4".equals(chatMessage.getFrom())){	//product

					String id = UrlUtils.extractIdParam(chatMessage.getUrl());
					if(!TextUtils.isEmpty(id)){
						Item item = new Item();
						item.setId(id);
					}

				}
			}
		});

	}

}
