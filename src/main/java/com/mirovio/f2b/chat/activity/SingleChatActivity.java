/*
 * Runs a one-to-one chat over a Smack Chat, either with a contact whose jid comes in the intent
 * (chat type "1") or, for other types, with a customer-service account looked up from the server
 * by entId. loadUserId picks the path. Type "1" connects and loads stored messages at once. Other
 * types wait for callback to return the account, then connect and add a preset product or order
 * card. Outgoing messages are shown, sent as JSON bodies and saved through chatMessageDao, and
 * incoming ones arrive through handleMessage. Pausing, finishing or destroying marks the
 * conversation read, and resuming after a pause appends unread stored messages.
 */
package com.mirovio.f2b.chat.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.chat.message.MessageFormatter;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.entity.OrderItem;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.ent.EntGsonResult;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.utils.DialogUtils;
import com.mirovio.f2b.utils.ToastUtils;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.SmackException;

public class SingleChatActivity extends ChatActivity {

    private static final String TAG = SingleChatActivity.class.getSimpleName();

    private OrderItem orderItem;
    private Chat chat;
    /**
     * Set by onPause and never cleared, so each onResume after the first pause reloads unread
     * messages.
     */
    private boolean paused = false;
    protected String entId = "";
    /**
     * Limits the empty-account retry in callback to one extra request.
     */
    private boolean entRetried = false;

    @Override
    public View initContentView() {
        return super.initContentView();
    }

    @Override
    public void handlerCreate() {
        super.handlerCreate();
        initHistoryButton();
    }

    /**
     * The title image is the entry to this chat's stored history (ChatMessageHistoryActivity).
     */
    private void initHistoryButton() {
        setImageRightImageResource(android.R.drawable.ic_menu_recent_history);
        setImageRightVisibility(View.VISIBLE);
    }

    @Override
    protected void loadUserId() {
        super.loadUserId();
        chatType = getIntent().getExtras().getString("chat_type");
        Log.i(TAG, "----->chatType:" + chatType);
        //创建会话
        if (TextUtils.isEmpty(chatType)) {
            DialogUtils.showMessage(this, "创建聊天失败");
        } else {
            // Only type "1" loads history at once; the enterprise path has no chatId until
            // callback fills it.
            if (chatType.equals("1")) {
                initJidChat();
                loadMoreMessages();
            } else {
                // 企业会话：先获取客服账号
                initEntChat();
            }
        }

    }

    protected void initJidChat() {
        chatId = getIntent().getExtras().getString("jid");
        chatName = getIntent().getExtras().getString("chat_name");
        checkChatId();
        Log.i(TAG, "-------->jid:" + chatId);
        Log.i(TAG, "-------->name:" + chatName);
        setTitle(chatName);
        // The chat is opened on the "/Smack" resource of the service-qualified jid.
        connectChat(ChatSessionManager.addServiceName(chatId) + "/Smack");
    }

    private void initEntChat() {
        readEntIntentArgs();
        requestEntCustomer();
    }

    private void readEntIntentArgs() {
        entId = getIntent().getExtras().getString("entId");
        chatName = getIntent().getExtras().getString("chat_name");
    }

    /**
     * Asks for page 1, size 10, of the enterprise's customer accounts; the reply goes to callback.
     */
    private void requestEntCustomer() {
        RequestParams params = new RequestParams();
        params.setMethod("getEntCustomer");
        params.setEntId(entId);
        params.setSize(10);
        params.setPage(1);
        async(1, ServerUrls.chatPostUrl, callback, params);
    }

    private ResponseCallback callback = new ResponseCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Result response) {
            // The raw result is turned back into a string and parsed with Gson. A null result or
            // null data ends the flow silently, with no dialog.
            EntGsonResult result = new Gson().fromJson(response.getResult().toString(), EntGsonResult.class);
            if (result == null || result.getData() == null) {
                return;
            }
            chatId = result.getData().getAccount();
            // An empty account sends the same request once more.
            if (TextUtils.isEmpty(chatId)) {
                if (!entRetried) {
                    entRetried = true;
                    requestEntCustomer();
                }
            } else {
                // An account with more than two "@" parts keeps only the first two, so "a@b@c"
                // becomes "a@b"; an account with one or two parts stays as it is.
                String[] array = chatId.split("@");
                if (array.length > 2) {
                    chatId = array[0] + "@" + array[1];
                }
                chatName = result.getData().getUserName();
                Log.i("tag", "客服昵称：" + chatName);
                setTitle(chatName);
                connectChat(ChatSessionManager.addServiceName(chatId) + "/Smack");
                // The preset card is added only on this path, so type "1" chats never get one.
                sendPresetMessage(chatType);
            }
        }

        @Override
        public void onError(int statusCode, ApiException error) {
            DialogUtils.showMessage(SingleChatActivity.this, "创建聊天失败");
        }
    };

    /**
     * Sets chat only when logged in and a chat manager exists; otherwise chat keeps its previous
     * value, which may be null.
     */
    private void connectChat(String jid) {
        if (checkLogin()) {
            ChatManager chatmanager = ChatSessionManager.getChatManager();
            if (chatmanager != null) {
                chat = ChatSessionManager.getChat(chatmanager, jid);
                if (chat == null) {
                }
            }
        }
    }

    @Override
    protected void loadMoreMessages() {
        new Thread(new Runnable() {
            public void run() {
                List<ChatMessage> data = null;
                // Without a chatId no query runs and null is posted for the parent's refreshView
                // handling. The offset is chatAdapter's row count, so each page follows on from
                // the rows already shown.
                if (!TextUtils.isEmpty(chatId)) {
                    data = chatMessageDao.getMessages(
                            ChatSessionManager.getUsername(userId), ChatSessionManager.getUsername(chatId), "1",
                            chatAdapter.getCount(), pageSize);
                    Log.i(TAG, "----> chat history size :" + data.size() + ",page:" + chatAdapter.getCount());
                }
                baseHandler.obtainMessage(R.id.refreshView, data).sendToTarget();
            }
        }).start();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The parent handles its own cases first; this switch adds new-message and photo-upload
        // handling, and false is always returned.
        super.handleMessage(msg);
        switch (msg.what) {
            case R.id.chat_new_message:
                Object[] objs = (Object[]) msg.obj;

                if (objs != null) {
                    // objs[0] "1" marks a single-chat event with the ChatMessage at objs[1]; "0"
                    // only reports a failed send.
                    if ("1".equals(objs[0]) && objs.length > 1) {
                        Log.i(TAG, "it is new single message");
                        ChatMessage chatMsg = (ChatMessage) objs[1];

                        if (chatMsg != null && !TextUtils.isEmpty(chatMsg.getMessageType())) {
                            if ("1".equals(chatMsg.getMessageType()) || "2".equals(chatMsg.getMessageType())
                                    || "4".equals(chatMsg.getMessageType())
                                    || "6".equals(chatMsg.getMessageType())) {//处理生意圈内的消息
                                // A message of type 1, 2, 4 or 6 is shown only when its related id
                                // contains the current user's local part, such as "alice" from
                                // "alice@host". When it is shown, the conversation is then marked
                                // read.
                                if (chatMsg.getRelatedId().contains(ChatSessionManager.currentUsername.split("@")[0])) {
                                    addMessage(chatMsg);
                                    markConversationRead(chatId, "1", chatName);
                                }
                            } else {
                                // Any other message type goes to sendMessage, which restamps it as
                                // an outgoing type "1" message.
                                if (!sendMessage(chatMsg)) {
                                    Log.i(TAG, "single message re send !");
                                    ToastUtils.showToast(this, R.string.chat_send_message_failed);
                                }

                            }

                        }
                    } else {
                        if ("0".equals(objs[0])) {
                            ToastUtils.showToast(this, getString(R.string.chat_send_message_failed));
                        }
                    }
                }
                break;
            case R.id.upload_photo:
                // msg.obj is the uploaded image's URL. Only a non-empty one sends the image at imagePath.
                uploadedImageUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(uploadedImageUrl)) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgContent("发送图片");
                    chatMessage.setFilePath(imagePath);
                    sendMessage(chatMessage);
                }
                break;
        }
        return false;

    }

    protected boolean sendMessage(ChatMessage chatMsg) {
        boolean success = true;
        try {
            // A NotConnectedException anywhere in this block reconnects, rebuilds chat and returns
            // false; any other exception only returns false.
            ensureConnected();
            if (chat == null) {
                connectChat(ChatSessionManager.addServiceName(chatId) + "/Smack");
            }
            fillMessageFields(chatMsg);
            chatMsg.setRoomName(chatName);
            chatMsg.setFrom("OUT");
            chatMsg.setMessageType("1");
            // The row is added before sending, so a failure after this point leaves it on screen.
            addMessage(chatMsg);
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            message.setBody(MessageFormatter.buildChatJson(buildMessageArgs(message.getPacketID(),
                    chatMsg.getMsgContent(), chatMsg.getFilePath())));
            message.setFrom(ChatSessionManager.addServiceName(userId));
            message.setTo(ChatSessionManager.addServiceName(chatId));
            // With the connection down the send is skipped without an exception, so the message is
            // still saved and true is returned.
            if (ChatConnection.getConnection().isConnected()) {
                chat.sendMessage(message);
            }
            if (!checkLogin() || ChatConnection.getConnection() != null) {
                chatMessageDao.saveMessage(chatMsg);
                Log.i(TAG, "send message body:" + chatMsg.getMsgContent());
                Log.i(TAG, "发送者:" + userId);
                Log.i(TAG, "接收者:" + chatId);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            ChatConnection.reconnect(this);
            connectChat(ChatSessionManager.addServiceName(chatId) + "/Smack");
            success = false;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Positional arguments for MessageFormatter.buildChatJson, in this order: text, uploaded image
     * URL, user jid, chat type, username, the attached item (productItem for "4", orderItem for
     * "2", item otherwise), packet id, then group name and group id, which are set only for type
     * "3".
     */
    protected Object[] buildMessageArgs(String packetID, String msg, String filePath) {

        return new Object[]{msg, uploadedImageUrl, getUserJid(), chatType, ChatSessionManager.getUsername(userId),
                chatType.equals("4") ? productItem : (chatType.equals("2") ? orderItem
                        : (chatType.equals("6") ? item : item)), packetID,
                "3".equals(chatType) ? chatName : null, "3".equals(chatType) ? chatId : null};

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy, finish and onPause each call markConversationRead, so every way out of the
        // screen marks it.
        markConversationRead(chatId, chatType, chatName);
    }

    @Override
    public void finish() {
        super.finish();
        markConversationRead(chatId, chatType, chatName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            // Messages that arrived while paused are appended, and the list jumps to the last row.
            List<ChatMessage> list = chatMessageDao.getUnreadMessages(
                    ChatSessionManager.getUsername(userId), ChatSessionManager.getUsername(chatId), chatType);
            Log.i(TAG, "not read message list size:" + list.size());
            messages.addAll(list);
            chatAdapter.setMessages(messages);
            listView.setSelection(messages.size() - 1);
            chatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void customOnClick(View v) {
        super.customOnClick(v);
        switch (v.getId()) {
            case R.id.btn_sendMsg:
                // Text messages carry an empty image URL. The input is cleared even when nothing
                // was sent.
                uploadedImageUrl = "";
                String content = messageEditText.getText().toString();
                if (content.length() > 0) {
                    // 发送文本消息
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgContent(content);
                    if (!sendMessage(chatMessage)) {
                        ToastUtils.showToast(this, R.string.chat_send_message_failed);
                    }
                }
                messageEditText.setText("");
                break;

            default:
                break;
        }

    }

    @Override
    protected void onClickTitleRightImage(View v) {
        // The history screen reads chat_type, jid and mejid; here jid is the peer chatId and mejid
        // is userId.
        Intent intent = new Intent(this, ChatMessageHistoryActivity.class);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("jid", chatId);
        intent.putExtra("mejid", userId);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        markConversationRead(chatId, chatType, chatName);
    }

    /**
     * Builds a local card that is shown and saved but not sent through Smack. Type "5" gets
     * nothing. "4" fills a product card and "2" an order card from the "item.key" extra, with the
     * price prefixed by "¥", so an amount of 12.5 gives "¥12.5". Any other type adds a message
     * that carries only the fillMessageFields data.
     */
    private void sendPresetMessage(String chatType) {
        ChatMessage chatMessage = null;
        if (!chatType.equals("5")) {
            chatMessage = new ChatMessage();
            fillMessageFields(chatMessage);
            chatMessage.setMessageType("1");
        }

        if (!chatType.equals("5")) {
            if (chatType.equals("4")) {
                productItem = (ProductItem) getIntent().getExtras().getSerializable("item.key");
                // 商品消息
                chatMessage.setMsgContent(productItem.getName());
                chatMessage.setFilePath(productItem.getImage());
                chatMessage.setPrice("¥" + productItem.getPrice());
                // From is set to the card's type rather than "OUT", unlike in sendMessage.
                chatMessage.setFrom("4");
                chatMessage.setUrl(productItem.getAddCartUrl());
            }

            if (chatType.equals("2")) {
                orderItem = (OrderItem) getIntent().getExtras().getSerializable("item.key");
                // 订单消息
                chatMessage.setMsgContent(orderItem.getId());
                chatMessage.setFilePath(orderItem.getImage());
                chatMessage.setPrice("¥" + orderItem.getAmount());
                chatMessage.setFriendMessageStatus(orderItem.getState());
                chatMessage.setFrom("2");
                chatMessage.setUrl(orderItem.getUrl());
            }
            addMessage(chatMessage);
            chatMessageDao.saveMessage(chatMessage);
        }
    }

}
