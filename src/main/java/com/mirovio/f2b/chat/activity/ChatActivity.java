/*
 * Abstract chat screen that puts the chat layout into the frame built by ChatBaseActivity, wires
 * the message list, send and image buttons, and keeps an in-memory message list that backs
 * ChatAdapter. Subclasses supply loadMoreMessages, which pull-to-refresh triggers; the older page
 * they post back as R.id.refreshView is prepended in handleMessage. Camera (request 100) and
 * gallery (request 300) results are turned into a file path and handed to ImageUploader, which
 * reports to baseHandler and so to this activity's handleMessage. ensureConnected checks the
 * shared ChatConnection and sends the user to the chat login screen when it is missing,
 * disconnected or unauthenticated.
 */
package com.mirovio.f2b.chat.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.chat.adapter.ChatAdapter;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.views.ImageUploader;
import com.mirovio.f2b.upload.ImageUploadHelper;
import com.mirovio.f2b.utils.DateUtils;
import com.mirovio.f2b.utils.DialogUtils;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.widget.ChatListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpConnection;

/**
 * 聊天界面的基类
 */
public abstract class ChatActivity extends ChatBaseActivity {
	private static final String TAG = ChatActivity.class.getSimpleName();

	protected static final String SMACK_SUFFIX = "/Smack";

	protected EditText messageEditText;
	protected ChatListView listView;
	protected LinearLayout layout;
	protected ChatAdapter chatAdapter;
	protected Button sendButton;
	protected ImageButton imageButton;

	protected Item item;
	protected ProductItem productItem;
	protected ChatMessageImpl chatMessageDao;
	protected HttpConnection connection;

	/**
	 * Kept oldest first: older pages are inserted at index 0 and new messages appended. After each
	 * change the adapter is handed this same list again.
	 */
	protected List<ChatMessage> messages = new ArrayList<ChatMessage>();

	/**
	 * 每次加载更多的记录数
	 */
	protected int pageSize = 20;

	/**
	 * 分类type 1 自营商品为品牌咨询 2 订单咨询 3 其他品牌 4 型号咨询 5 自定义供应商 6 试用品咨询
	 * */
	protected String chatType = "1";
	/**
	 * 标题
	 */
	protected String title = "";

	/**
	 * 对方jid
	 */
	protected String remoteJid = "";

	/**
	 * 当前会话的聊天对象JID
	 */
	protected String chatId = "";

	/**
	 * 标题
	 */
	protected String chatName = "";

	/**
	 * 上传后图片的地址
	 */
	protected String uploadedImageUrl = "";

	/**
	 * Path of the last captured or picked image, overwritten in onActivityResult before each
	 * upload.
	 */
	protected String imagePath = "";

	@Override
	public View initContentView() {
		// The DAO is created here because ChatBaseActivity calls initContentView before
		// handlerCreate, so it exists before any subclass code that marks conversations read.
		chatMessageDao = new ChatMessageImpl(this);
		return LayoutInflater.from(this)
				.inflate(R.layout.chat_activity, null, false);
	}

	@Override
	public void handlerCreate() {
		// Runs after ChatBaseActivity has called setContentView, so the findViewById lookups in
		// initViews find the inflated chat layout.
		this.initViews();
		
		loadUserId();
	}

	/**
	 * 初始化
	 * 
	 */
	private void initViews() {
		listView = (ChatListView) findViewById(R.id.lv_message);
		// Pulling down at the top of the list calls loadMoreMessages through refreshListener.
		listView.setOnRefreshListener(refreshListener);
		chatAdapter = new ChatAdapter(this);
		listView.setAdapter(chatAdapter);

		messageEditText = (EditText) findViewById(R.id.edt_message_content);
		sendButton = (Button) findViewById(R.id.btn_sendMsg);
		imageButton = (ImageButton) findViewById(R.id.imgb_image);
		// Both buttons report to this activity; customOnClick below reacts only to the image
		// button.
		sendButton.setOnClickListener(this);

		imageButton.setOnClickListener(this);
		
	}

	/**
	 * 获取用户ID
	 */
	protected void loadUserId() {
		if (!TextUtils.isEmpty(userId)) {
			userId = UserSession.getChatJid(this);
		}
	}

	/**
	 * 更新标题
	 */
	protected void updateTitle() {
		if (!TextUtils.isEmpty(chatName)) {
			setTitle(chatName);
		} else if (!TextUtils.isEmpty(chatId)) {
		}
	}

	protected abstract void loadMoreMessages();

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.imgb_image:
			ImageUploadHelper.showUploadChooser(this, false);
			break;
		default:
			break;
		}
	}

	protected boolean isMessageAccepted(ChatMessage message) {

		return false;
	}

	protected void markConversationRead(String peerJid, String type, String name) {
		// Both JIDs are reduced to user names with ChatSessionManager.getUsername before the DAO
		// call, so stored conversations are keyed by user name rather than full JID.
		chatMessageDao.markConversationRead(ChatSessionManager.getUsername(userId), ChatSessionManager.getUsername(peerJid), type,
				name);
	}

	/**
	 * Stamps an outgoing message with the sender's user name, the current time, the peer user name
	 * taken from chatId and chatName, and stores "1" as its read flag.
	 */
	protected void fillMessageFields(ChatMessage msg) {
		Log.i("", "userid==================="+ChatSessionManager.getUsername(userId));
		msg.setLoginId(ChatSessionManager.getUsername(userId));
		msg.setDate(DateUtils.formatCurrentTime());
		msg.setRelatedId(ChatSessionManager.getUsername(chatId));
		msg.setName(chatName);
		msg.setIsRead("1");
	}

	/**
	 * Shows an error dialog when chatId is empty; otherwise keeps only the first two '@'-separated
	 * parts. Example: "a@b@c" splits into three parts and becomes "a@b", while "a@b" is left
	 * unchanged.
	 */
	protected void checkChatId() {
		if (TextUtils.isEmpty(chatId)) {
			DialogUtils.showMessage(this, "创建聊天失败");
		} else {
			String[] arr = chatId.split("@");
			if (arr.length > 2) {
				chatId = arr[0] + "@" + arr[1];
			}
		}
	}

	protected String getUserJid() {
		// Prefers the user name stored in UserSession and falls back to userId when that is empty.
		return TextUtils.isEmpty(UserSession.getUserName(this)) ? userId
				: UserSession.getUserName(this);
	}

	/**
	 * Appends one message and redraws the whole list from the shared messages list.
	 */
	protected void addMessage(ChatMessage msg) {
		messages.add(msg);

		chatAdapter.setMessages(messages);
		chatAdapter.notifyDataSetChanged();
	}

	protected boolean checkLogin() {
		// Despite the name, this only tests network availability; with no network the session is
		// logged out and false is returned.
		boolean isNetworkOK = NetworkUtils.isNetworkAvailable(this, true);
		if (!isNetworkOK) {
			UserSession.logout(this);
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when checkLogin fails. Otherwise a missing, disconnected or unauthenticated
	 * connection logs the user out and opens the chat login screen; the log lines that follow only
	 * record the connection state.
	 */
	protected void ensureConnected() {
		if (this.checkLogin()) {
			if (ChatConnection.getConnection() != null
					&& ChatConnection.getConnection().isConnected()) {
				if (!ChatConnection.getConnection().isAuthenticated()) {
					UserSession.logout(this);
					IntentNavigator.openChatLoginPlain(this);
				}
			} else {
				UserSession.logout(this);
				IntentNavigator.openChatLoginPlain(this);
			}
			if (ChatConnection.getConnection() != null) {
				Log.i(TAG,
						"判断用户是否连接炫聊："
								+ ChatConnection.getConnection().isConnected());

				Log.i(TAG,
						"判断用户是否登录炫聊："
								+ ChatConnection.getConnection()
										.isAuthenticated());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// The camera result Intent is not read; the photo is taken from the cache file
				// "temp", compressed, and the compressed file's path is sent.
				this.imagePath = FileUtils.getCacheFile("temp").getPath();
				this.imagePath = FileUtils.compressImage(imagePath);
				sendImage(imagePath);
			} else {
				// 拍照出错
				ToastUtils.showToast(this, R.string.send_image_fail);
			}
			break;

		case 300:
			// 获取图片
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					// Asks the content resolver for the MediaStore DATA column to turn the content
					// Uri into a file path.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(originalUri, proj, null,
							null, null);
					if (cursor != null) {
						// An empty cursor gives a null path, and the emptiness check below then
						// skips sending.
						this.imagePath = cursor.moveToFirst() ? cursor.getString(cursor
								.getColumnIndex(proj[0])) : null;
						cursor.close();
						System.out.println("图片的路径和名字–>" + imagePath);
						if (!TextUtils.isEmpty(this.imagePath)) {
							sendImage(imagePath);
						}

					} else {
						// When the resolver returns no cursor, the path is worked out from the Uri
						// itself through FileUtils.
						if (originalUri != null) {
							this.imagePath = FileUtils
									.getPathFromUri(originalUri);
							System.out.println("图片的路径和名字–>" + imagePath);

							if (this.imagePath.length() > 0) {
								sendImage(imagePath);
							}

						}
					}
				} else {
					// 出错
					ToastUtils.showToast(this, R.string.send_image_fail);
				}
			}
			break;
		}
	}

	protected void sendImage(String imagePath) {
		// The local path is mapped to an upload path before upload; the uploader reports to
		// baseHandler, whose callback is this activity.
		String uploadPath = FileUtils.getUploadPath(imagePath);
		ImageUploader uploader = new ImageUploader();
		uploader.upload(this, baseHandler, uploadPath);
	}

	/**
	 * Pull-to-refresh at the top of the list asks the subclass for the next page of older history.
	 */
	private ChatListView.OnRefreshListener refreshListener = new ChatListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadMoreMessages();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles the message first, then this switch acts on the history ids.
		super.handleMessage(msg);

		switch (msg.what) {
		case R.id.handler_type_deleteHistory:
			// A history delete empties the in-memory list.
			messages.clear();
			break;
		case R.id.refreshView:
			List<ChatMessage> tmps = (List<ChatMessage>) msg.obj;
			if (tmps != null && tmps.size() > 0) {
				// A page shorter than pageSize means no older records remain, so refreshing is
				// turned off: with pageSize 20, a page of 12 disables it and a page of 20 keeps it
				// on. A null or empty page also disables it.
				if (tmps.size() < pageSize) {
					listView.setCanRefresh(false);
				} else {
					listView.setCanRefresh(true);
				}
				listView.setSelection(messages.size() + 1);
				// Older messages go in front of the current ones, which keeps the list oldest
				// first.
				messages.addAll(0, tmps);

				chatAdapter.setMessages(messages);
				chatAdapter.notifyDataSetChanged();
			} else {
				listView.setCanRefresh(false);
			}
			// Ends the refresh indicator whether or not a page arrived.
			listView.onRefreshComplete();
			break;
		}
		return false;
	}
}
