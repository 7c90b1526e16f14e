/*
 * Shows the stored messages of one chat a page at a time, starting with the newest page and
 * loading older pages on pull-to-refresh. loadHistory reads a page on a worker thread, using the
 * adapter's current row count as the offset, and posts the page to handler. Only handler changes
 * the list, the adapter and the empty view. A page shorter than pageSize turns refresh off, which
 * ends paging. The title's right image opens ClearMessagePopup with the same handler, and its
 * handler_type_refreshView case hides the list and passes a delete request on to baseHandler.
 */
package com.mirovio.f2b.chat.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.views.ClearMessagePopup;
import com.mirovio.f2b.chat.adapter.ChatMessageHistoryAdapter;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.widget.ChatListView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHistoryActivity extends ChatBaseActivity {

    private static final String TAG = ChatMessageHistoryActivity.class.getSimpleName();
    private ChatListView listView;
    private TextView emptyView;
    private ChatMessageHistoryAdapter adapter;
    private ChatMessageImpl messageDao;
    private String chatType;
    private String jid, mejid;
    /**
     * Rows per page, and also the test for whether another page may exist: a full page of 20 keeps
     * refresh on, while 19 or fewer turns it off.
     */
    private int pageSize = 20;
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.chat_activity_message_history, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.chat_history);
        setImageRightImageResource(R.drawable.btn_del_selector);
        setImageRightVisibility(View.VISIBLE);
        listView = (ChatListView) findViewById(R.id.lvw_messages_history);
        emptyView = (TextView) findViewById(R.id.txt_null);
        adapter = new ChatMessageHistoryAdapter(this);
        // The adapter gets the still-empty list here. Each loaded page is added to this list and
        // put ahead of the adapter's own rows.
        adapter.insertItems(messages);
        listView.setAdapter(adapter);
        messageDao = new ChatMessageImpl(this);
        chatType = getIntent().getExtras().getString("chat_type");
        jid = getIntent().getExtras().getString("jid");
        mejid = getIntent().getExtras().getString("mejid");
        loadHistory();

    }

    private void loadHistory() {

        new Thread(new Runnable() {

            public void run() {
                List<ChatMessage> data = null;
                // A missing or empty chat type leaves data null, and the handler treats that like
                // an empty page.
                if (chatType != null && !"".equals(chatType)) {
                    // Group chats ("3") query with the logged-in userId and type "3". Every other
                    // type queries type "1" with the part before "@" of mejid and jid. In both
                    // cases the offset is the adapter's row count, so with pageSize 20 the second
                    // pull asks for rows 20 to 39.
                    if ("3".equals(chatType))//群聊
                    {
                        data = messageDao.getGroupMessages(ChatSessionManager.getUsername(userId),
                                ChatSessionManager.getUsername(jid), "3", adapter.getCount(), pageSize);
                        Log.i(TAG, "----> multchat history size :" + data.size() + ",page:" + adapter.getCount());
                    } else {
                        data = messageDao.getMessages(mejid.split("@")[0], jid.split("@")[0], "1",
                                adapter.getCount(), pageSize);
                        Log.i(TAG, "----> chat history size :" + data.size() + ",page:" + adapter.getCount());
                    }

                }
                // Posting hands the page to the handler's thread, so this worker never touches
                // views.
                handler.obtainMessage(R.id.refreshView, data).sendToTarget();
            }
        }).start();

    }

    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the looper
     * of the thread that builds the activity.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.refreshView:
                    List<ChatMessage> newMsgList = (List<ChatMessage>) msg.obj;
                    if (newMsgList != null && newMsgList.size() > 0) {
                        if (newMsgList.size() < pageSize) {
                            listView.setCanRefresh(false);
                        } else {
                            listView.setCanRefresh(true);
                            listView.setOnRefreshListener(refreshListener);
                        }
                        messages.addAll(0, newMsgList);
                        // Selecting the last row of the new page keeps the view at the boundary
                        // just above the rows already shown.
                        listView.setSelection(newMsgList.size() - 1);
                        adapter.insertItems(newMsgList);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setCanRefresh(false);
                        // An empty older page leaves the rows already shown.
                        if (messages.isEmpty()) {
                            emptyView.setText("暂无聊天记录");
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            getImageViewRight().setClickable(false);
                            setImageRightImageResource(R.drawable.btn_del_hover);
                        }
                    }

                    // Ends the pull indicator on both outcomes; without it the list would stay
                    // stuck in refreshing.
                    listView.onRefreshComplete();
                    break;
                case R.id.handler_type_refreshView:
                    // Clearing shows the empty view and disables the delete image, then leaves the
                    // deletion itself to baseHandler.
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    getImageViewRight().setClickable(false);
                    setImageRightImageResource(R.drawable.btn_del_hover);
                    baseHandler.obtainMessage(R.id.handler_type_deleteHistory).sendToTarget();
                    break;
            }
        }

    };

    private ChatListView.OnRefreshListener refreshListener = new ChatListView.OnRefreshListener() {

        public void onRefresh() {
            loadHistory();
        }

    };

    protected void customOnClick(View v) {

    }

    @Override
    protected void onClickTitleRightImage(View v) {
        ClearMessagePopup clearMessagePopup = new ClearMessagePopup(this, chatType,
                ChatSessionManager.getUsername(jid), ChatSessionManager.getUsername(mejid), handler);
        clearMessagePopup.show(v);
    }
}
