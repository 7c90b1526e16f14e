/*
 * Backs the chat conversation screen. getView picks one of five layouts from each message's from
 * code: IN and OUT are text or picture bubbles, and 2, 4 and 6 are order, product and shop cards
 * with a button. OUT bubbles take their name and avatar from UserSession, and other rows take them
 * from the message's own name and ids. The list is supplied from outside through setMessages.
 * Tapping a picture opens it in an external image viewer, and received pictures are read from the
 * image loader's disk cache.
 */
package com.mirovio.f2b.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.SGImageView;
import com.mirovio.widget.cache.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private static final String TAG = "chatAdapter";
	/**
	 * Starts empty, so getCount returns 0 before setMessages is called; after that it is the
	 * caller's own list, read by index in getCount, getItem and getView.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private LayoutInflater inflater;
	private Context context;
	private String userId;

	public ChatAdapter(Context context) {
		this.context = context;
		this.userId = UserSession.getUserId(this.context);
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * Ids are just positions, so they shift whenever the list is replaced or reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * For any of the five known from codes a new layout is inflated, so the passed convertView is
	 * replaced instead of refilled; the click listeners capture message as final so each acts on
	 * its own row's data.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessage message = messages.get(position);

		if (message != null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if ("IN".equals(message.getFrom())) {
				convertView = inflater.inflate(R.layout.chat_message_in, null);
			} else if ("OUT".equals(message.getFrom())) {
				convertView = inflater.inflate(R.layout.chat_message_out, null);
			} else if ("4".equals(message.getFrom())){
				convertView = inflater.inflate(R.layout.include_chat_product,null);
			} else if("6".equals(message.getFrom())){
				convertView = inflater.inflate(R.layout.include_chat_shops,null);
			}else if("2".equals(message.getFrom())){
				convertView = inflater.inflate(R.layout.include_chat_order,null);
			}

			// 如果不是IN 和OUT的状态都是新加的button 需要绑定特殊的事件
			if (!"IN".equals(message.getFrom()) && !"OUT".equals(message.getFrom())) {
				
				// 绑定数据
				SGImageView imgv_sg=(SGImageView)convertView.findViewById(R.id.imgv_sg);
				TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				TextView txt_price = (TextView) convertView.findViewById(R.id.txt_price);
				TextView txt_order_status = (TextView) convertView.findViewById(R.id.txt_order_status);
				Button btn_to = (Button)convertView.findViewById(R.id.btn_to);
				imgv_sg.LoadImage(message.getFilePath());
				// Order cards label status and number, e.g. content A123 becomes 订单编号:A123;
				// product cards fill name and price, shop cards only the name.
				if("2".equals(message.getFrom())){
					txt_order_status.setText("订单状态:"+message.getFriendMessageStatus());
					txt_name.setText("订单编号:"+message.getMsgContent());
					txt_price.setText(message.getPrice());
				} else if("4".equals(message.getFrom())){
					txt_name.setText(message.getMsgContent());
					txt_price.setText(message.getPrice());
				} else if("6".equals(message.getFrom())){
					txt_name.setText(message.getMsgContent());
				}
				
				// The button acts only when the message has a url: orders open it through
				// openBrowser, products through openSkuBrowser, and shop cards only log it.
				btn_to.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
								if (!TextUtils.isEmpty(message.getUrl())) {
									if("2".equals(message.getFrom())){
										Log.i(TAG,"order request is url:"+message.getUrl());
										IntentNavigator.openBrowser(context,message.getUrl());
									}else if("4".equals(message.getFrom())){
										Log.i(TAG,"product request is url:"+message.getUrl());
										IntentNavigator.openSkuBrowser(context,message.getUrl());
									}else if("6".equals(message.getFrom())){
										Log.i(TAG,"shop request is url:"+message.getUrl());
									}
								}
					}
				});
			} else {
				
				SGImageView nameImage = (SGImageView) convertView.findViewById(R.id.imgv_name_image);
				TextView chat_date = (TextView) convertView.findViewById(R.id.txt_chat_date);
				TextView user_name = (TextView) convertView.findViewById(R.id.txt_name);
				TextView row_msg = (TextView) convertView.findViewById(R.id.txt_row_msg);
				SGImageView row_img = (SGImageView) convertView.findViewById(R.id.imgv_row_image);

				// 如果是图片消息
				if ("接收图片".equals(message.getMsgContent()) 
						|| "发送图片".equals(message.getMsgContent())) {
					
					if("OUT".equals(message.getFrom())){
						row_img.LoadImage(
								"file://" + message.getFilePath(),
								ImageOptions.getPlaceholderOptions(),
								ImageOptions.getFadeInListener());
					}else{
						Log.i(TAG, "接收图片地址:" + message.getFilePath());
						row_img.LoadImage(message.getFilePath(),
								ImageOptions.getPlaceholderOptions(),
								ImageOptions.getFadeInListener());
					}
					

					row_img.setVisibility(View.VISIBLE);
					row_msg.setVisibility(View.GONE);

				} else {
					row_msg.setText(message.getMsgContent());
					row_img.setVisibility(View.GONE);
					row_msg.setVisibility(View.VISIBLE);
				}

				chat_date.setText(message.getDate());

				// Own messages prefer the session nickname and fall back to the message's loginId;
				// the avatar falls back to the default drawable when the session has no image.
				if ("OUT".equals(message.getFrom())) {
					if (TextUtils.isEmpty(UserSession.getUserName(context))) {
						user_name.setText(message.getLoginId());
					} else {
						user_name.setText(UserSession.getUserName(context));
					}

					if (TextUtils.isEmpty(UserSession.getUserImage(context))) {
						nameImage
								.setImageResource(R.drawable.ic_chat_default_tx);
					} else {
						nameImage.LoadImage(
								UserSession.getUserImage(context),
								ImageOptions.getRoundedSmallOptions(),
								ImageOptions.getFadeInListener());
					}
				} else {
					if (TextUtils.isEmpty(message.getName())) {
						user_name.setText(message.getRelatedId());
					} else {
						user_name.setText(message.getName());
					}

					nameImage.setRoundCorner(10);
					// Type 3 messages take the avatar from the sender id, others from relatedId;
					// only the part before @ is used, so user@host becomes user.
					if ("3".equals(message.getMessageType())) {
						nameImage.LoadChatImage(message.getSendId().split("@")[0],R.drawable.ic_chat_default_tx);
					} else {
						nameImage.LoadChatImage(message.getRelatedId().split("@")[0],R.drawable.ic_chat_default_tx);
					}

				}

				// Outgoing pictures open from their local path, incoming ones from the file the
				// image loader cached for the URL; if there is no such file the tap does nothing.
				row_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						File file = null;
						if ("OUT".equals(message.getFrom())) {  
							String path = message.getFilePath();
							file = new File(path);
						} else {
							 file = getCachedImageFile(message.getFilePath());
						}
						if(file!=null&&file.exists())
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "image/*");
							context.startActivity(intent);
						}
					}
				});

				nameImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("IN".equals(message.getFrom())) {
							if (message.getMessageType().equals("3")) {
								//不跳转
							}
							
						} else if (message.getFrom().equals("OUT")) {
							
						}
					}
				});
			}

		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Decodes a bitmap from a file path and returns null when the file can't be opened or decoded;
	 * the stream is handed to FileUtils.close in the finally block.
	 */
	public static Bitmap loadBitmapFromFile(String strFile) {
		Bitmap bmFile = null;
		FileInputStream in = null;

		try {
			in = new FileInputStream(strFile);
			bmFile = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			FileUtils.close(in);
		}
		return bmFile;
	}
	
	
	
	/**
	 * Looks up the disk cache entry for an image URL. When the manufacturer is xiaomi, the cached
	 * file is copied into the temp directory and the copy is returned; null comes back if there is
	 * no cache entry or the copy fails.
	 */
	private File getCachedImageFile(String imgUrl){
		File cacheImgFile = DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
		
		// On Xiaomi devices the cached image is copied to a temp file before viewing
		if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
			if(cacheImgFile==null||!cacheImgFile.exists())
				return null;
			
			File toFile = null;
			String suffix = imgUrl.substring(imgUrl.lastIndexOf("."));
			toFile = new File(FileUtils.getTempDir() , "temp"+suffix);
			if(FileUtils.copyFile(cacheImgFile,toFile))
				return toFile;
			
			return null;
		}
		return cacheImgFile;
	}
	
}
