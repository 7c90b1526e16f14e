/*
 * Drives the app's chat flows end to end under Robolectric, with alice as the logged-in user and a
 * second XMPP connection playing the other party. A typical test logs in through the real chat
 * login screen, then builds the messaging service that the login asked for. It then chains screens
 * by building each activity from the intent the previous one started. The peer sends JSON bodies
 * and collects what it receives in peerInbox. The ChatMessageImpl DAO both seeds stored messages
 * and checks what the service saved. setUp logs in user u1001 before each test, and tearDown
 * releases the service, the app's connection and the peer.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.chat.activity.ChatHomeActivity;
import com.mirovio.f2b.chat.activity.ChatLoginActivity;
import com.mirovio.f2b.chat.activity.ChatMessageHistoryActivity;
import com.mirovio.f2b.chat.activity.SingleChatActivity;
import com.mirovio.f2b.chat.entity.ChatMessage;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.chat.service.IMessageService;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.ui.activity.MineActivity;
import com.mirovio.f2b.ui.activity.ProductInfoActivity;
import com.mirovio.f2b.ui.activity.html.JsToBrowser;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.widget.ChatListView;
import com.mirovio.widget.SGImageView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * J32-J38: chat as alice (u1001, chat account alice) against the stand-in server and prosody on
 * localhost:5222; the other person is a second XMPP connection (bob or a shop's service account).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private Application app;
    private ChatMessageImpl dao;
    /**
     * Set only by connectPeer; stays null in tests that never open a second account, which is why
     * tearDown checks it.
     */
    private XMPPTCPConnection peer;
    /**
     * Filled from the Smack listener thread and drained by peerReceives or polled with isEmpty; a
     * blocking queue lets the test wait for a message without sharing a lock with the listener.
     */
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();
    /**
     * Kept so tearDown can destroy the service created in login; Robolectric does not run a
     * started service on its own, so the test owns its lifecycle.
     */
    private ServiceController<IMessageService> service;

    @Before
    public void setUp() throws Exception {
        // Called before anything else so that the screens built later can reach the server that
        // StandIn.server() sets up.
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        dao = new ChatMessageImpl(app);
        Item user = new Item();
        user.setId("u1001");
        user.setName("张小艾");
        // The app-level login must exist before the chat login screen runs, because the chat
        // account is looked up for this user id.
        UserSession.saveLoginInfo(app, user, true);
    }

    @After
    public void tearDown() throws Exception {
        // Not every test goes through login, so the service may never have been created.
        if (service != null) {
            service.destroy();
        }
        ChatConnection.closeConnection();
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Runs the chat login screen to its end; the system then starts the service it asked for. */
    private Activity login(Intent intent) throws Exception {
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, intent).setup().get();
        // The login screen finishes itself once the chat account is fetched and the XMPP login is
        // done, so isFinishing serves as the completion signal.
        StandIn.waitFor("chat login", login::isFinishing);
        // Reads the service start from the application shadow rather than the activity, and checks
        // that it targets IMessageService before building the service from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMessageService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(IMessageService.class, started).create();
        return login;
    }

    /** The user's way into chat: "my chat" on the mine screen, then the chat login. */
    private Activity loginFromMine() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Clicking the chat entry must start the chat login screen, and that intent is handed on
        // to login.
        mine.findViewById(R.id.btn_my_chat).performClick();
        return login(shadowOf(mine).getNextStartedActivity());
    }

    private void connectPeer(String user, String pwd) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
        // The peer connects in plain text to the local server, with no TLS negotiation.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        peer = new XMPPTCPConnection(config);
        peer.connect();
        peer.login(user, pwd);
        // The listener is added after login, so only messages that arrive after the peer is signed
        // in are queued.
        peer.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                // The cast holds because the PacketTypeFilter passes only Message packets to this
                // listener.
                peerInbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
    }

    /** bob writes to alice as the app writes: a JSON body. */
    private void bobSays(String text) throws Exception {
        // Connects as bob lazily on the first call; later calls reuse whatever peer is already
        // connected.
        if (peer == null) {
            connectPeer("bob", "bobchat");
        }
        Message m = new Message("alice@localhost", Message.Type.chat);
        // The body mimics the app's own format, a JSON object with msg and name, so the service
        // can parse it as it would a message from another app user.
        m.setBody(new JSONObject().put("msg", text).put("name", "bob").toString());
        peer.sendPacket(m);
    }

    private JSONObject peerReceives() throws Exception {
        // Waits up to ten seconds; a null result means nothing reached the peer and fails with the
        // message below.
        Message got = peerInbox.poll(10, TimeUnit.SECONDS);
        assertTrue("nothing arrived", got != null);
        // The app is expected to send JSON bodies, so a plain-text body would throw here.
        return new JSONObject(got.getBody());
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so calling next twice on the same activity
        // walks through the activities it started, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Collects the text of each ChatMessage in adapter order and skips any other row object, such
     * as header items, so tests compare message text only.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The ListView adapter may be a wrapper that counts header rows, and those rows are
        // filtered out by the instanceof check.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ChatMessage) {
                out.add(((ChatMessage) adapter.getItem(i)).getMsgContent());
            }
        }
        return out;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText(text);
        chat.findViewById(R.id.btn_sendMsg).performClick();
    }

    /** A stored message of alice's conversation with bob. */
    private void stored(String from, String text, String filePath) {
        // Builds a read, incoming-style text message for the alice–bob conversation with chat type
        // "1", the same type the queries and the chat_type extras use.
        ChatMessage m = new ChatMessage();
        m.setLoginId("alice");
        m.setRelatedId("bob");
        m.setName("bob");
        m.setFrom(from);
        m.setIsRead("1");
        m.setMessageType("1");
        m.setMsgContent(text);
        m.setFilePath(filePath);
        dao.saveMessage(m);
    }

    private List<Notification> notifications() {
        // Reads every notification the shadowed NotificationManager currently holds; after
        // cancelAll this list is empty.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void j32_chatLoginGetsTheAccountLogsInAndStartsTheService() throws Exception {
        // First pass: a user id the server has no chat account for, so the login screen must
        // finish on a refusal.
        Item stranger = new Item();
        stranger.setId("u9999");
        UserSession.saveLoginInfo(app, stranger, true);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.btn_my_chat).performClick();
        ChatLoginActivity refused = Robolectric.buildActivity(ChatLoginActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        StandIn.waitFor("the server's refusal", refused::isFinishing);
        // The refusal must show the failure toast and hide the progress bar instead of leaving the
        // screen spinning.
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertEquals(View.GONE, refused.findViewById(R.id.loadprogressbar).getVisibility());

        // Calling setUp again restores u1001 as the logged-in user, so the second half logs in
        // normally within the same test.
        setUp();
        Activity login = loginFromMine();
        // A successful login stores the chat JID and leaves the shared ChatConnection
        // authenticated.
        assertEquals("alice", UserSession.getChatJid(app));
        assertTrue(ChatConnection.getConnection().isAuthenticated());
        assertEquals(ChatHomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j33_conversationListShowsUnreadCounts() throws Exception {
        Activity login = loginFromMine();
        // Two messages from bob: the conversation should collapse to one row whose badge counts
        // both.
        bobSays("在吗");
        bobSays("有空吗");
        // The test waits for the service to store both messages before opening the home screen, so
        // its first load already sees them.
        StandIn.waitFor("two stored", () -> dao.getUnreadMessages("alice", "bob", "1").size() == 2);
        ChatHomeActivity home = next(login, ChatHomeActivity.class);
        ListView list = (ListView) home.findViewById(R.id.lvw_messages);
        StandIn.waitFor("conversation", () -> list.getAdapter().getCount() == 1);
        // Builds the row view directly from the adapter, because Robolectric may not have laid out
        // the list.
        TextView badge = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_unReadMsg_count);
        assertEquals("2", badge.getText().toString());
        // The single conversation row shows only the latest message, so rows yields just the
        // second text.
        assertEquals(Collections.singletonList("有空吗"), rows(list));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // A fresh mine screen reads the unread count too and shows its unread marker.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imgv_unread_chat_msg).getVisibility());
    }

    @Test
    public void j33_conversationListEmptiesWhenTheLastConversationIsCleared() throws Exception {
        // Only the chat credentials are saved and no login is run, so the home screen works purely
        // from the stored messages.
        UserSession.saveChatCredentials(app, "alice", "alicechat", "张小艾");
        stored("IN", "在吗", null);
        ActivityController<ChatHomeActivity> home = Robolectric.buildActivity(ChatHomeActivity.class).setup();
        ListView list = (ListView) home.get().findViewById(R.id.lvw_messages);
        StandIn.waitFor("conversation", () -> list.getAdapter().getCount() == 1);
        dao.clearMessages("alice", "bob", "1");
        // Pausing and resuming triggers the reload; the list is not expected to notice the cleared
        // rows on its own.
        home.pause().resume();
        StandIn.waitFor("no conversation", () -> list.getAdapter().getCount() == 0);
        // With no conversations left, the list's empty-state text becomes visible.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.txt_null).getVisibility());
    }

    @Test
    public void j34_oneToOneChatShowsHistorySendsAndReceivesLive() throws Exception {
        Activity login = loginFromMine();
        bobSays("在吗");
        StandIn.waitFor("stored", () -> dao.getUnreadMessages("alice", "bob", "1").size() == 1);
        ChatHomeActivity home = next(login, ChatHomeActivity.class);
        ListView homeList = (ListView) home.findViewById(R.id.lvw_messages);
        StandIn.waitFor("conversation", () -> homeList.getAdapter().getCount() == 1);
        // Clicking the conversation must open the one-to-one chat with bob as its title.
        shadowOf(homeList).performItemClick(0);
        SingleChatActivity chat = next(home, SingleChatActivity.class);
        assertEquals("bob", title(chat));
        ListView list = (ListView) chat.findViewById(R.id.lv_message);
        // The history loads asynchronously, so the test waits until exactly the one stored message
        // is listed.
        StandIn.waitFor("history", () -> rows(list).equals(Collections.singletonList("在吗")));

        send(chat, "你好");
        // The peer receives the text as the msg field of the JSON body.
        assertEquals("你好", peerReceives().getString("msg"));
        bobSays("好的");
        // Three rows: the stored one, the one alice sent and bob's reply, with the reply appended
        // last as index 2 checks.
        StandIn.waitFor("live message", () -> rows(list).size() == 3);
        assertEquals("好的", rows(list).get(2));
    }

    /** An avatar whose view drops its address while loading keeps its placeholder. */
    @Test
    public void j34_avatarClearedWhileLoadingIsLeftAlone() throws Exception {
        SGImageView avatar = new SGImageView(app);
        avatar.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        // Starts an async load of bob's avatar with the default drawable as placeholder; the load
        // remembers the view's tag.
        avatar.LoadChatImage("bob", R.drawable.ic_chat_default_tx);
        // Clearing the tag while the load runs means the result no longer belongs to this view.
        avatar.setTag(null);
        // Spins for up to 20 seconds until the loader posts something to the main looper, then
        // idle runs it, so the finished load's callback has definitely executed before the check.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The placeholder resource must still be the drawable, so a load finishing for a cleared
        // view must not replace it.
        assertEquals(R.drawable.ic_chat_default_tx, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j35_productChatWithTheShopsServiceAccount() throws Exception {
        Item p01 = new Item();
        p01.setId("p01");
        Activity product = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent(app, ProductInfoActivity.class).putExtra("item.key", p01)).setup().get();
        // The chat action appears only after the product has loaded, so the test waits for the
        // view before clicking.
        StandIn.waitFor("product", () -> product.findViewById(ProductInfoActivity.ACTION_CHAT) != null);
        product.findViewById(ProductInfoActivity.ACTION_CHAT).performClick();
        // The product's chat action goes through the same chat login before opening the chat.
        Activity login = login(shadowOf(product).getNextStartedActivity());
        SingleChatActivity chat = next(login, SingleChatActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.lv_message);
        // The title switches to the shop service account's name once it has been fetched; that
        // lookup is what the test waits for.
        StandIn.waitFor("service account", () -> "优选客服".equals(title(chat)));
        // The only message row is the product card, whose text is the product name.
        assertEquals(Collections.singletonList("贝贝乐婴儿奶粉 900g"), rows(list));
        // The first message row sits after any header views, hence the getHeaderViewsCount offset.
        TextView price = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.txt_price);
        assertEquals("¥198.00", price.getText().toString());

        // The peer logs in as the shop's service account so it receives what the chat sends.
        connectPeer("kefu1", "kefu1pwd");
        send(chat, "有货吗");
        JSONObject got = peerReceives();
        assertEquals("有货吗", got.getString("msg"));
        // Messages sent from a product chat carry the product id alongside the text.
        assertEquals("p01", got.getString("productId"));
    }

    @Test
    public void j35_orderChatFromAPageShowsTheOrderCard() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Feeds the bridge the same string a web page would pass; it must start the chat login
        // with the order's shop id s02 as entId.
        new JsToBrowser(page, new Handler(Looper.getMainLooper())).invoke(
                "201|2|订单咨询|{\"id\":\"o1001\",\"entId\":\"s02\",\"amount\":\"99.00\",\"state\":\"已付款\"}");
        Intent toLogin = shadowOf(page).getNextStartedActivity();
        assertEquals("s02", toLogin.getStringExtra("entId"));
        Activity login = login(toLogin);
        SingleChatActivity chat = next(login, SingleChatActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.lv_message);
        StandIn.waitFor("order card", () -> rows(list).size() == 1);
        TextView status = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.txt_order_status);
        // The order card row shows the state from the page's JSON, with its label prefix.
        assertEquals("订单状态:已付款", status.getText().toString());
        connectPeer("kefu2", "kefu2pwd");
        send(chat, "何时发货");
        // Messages from an order chat carry the order id as orderCode.
        assertEquals("o1001", peerReceives().getString("orderCode"));
    }

    @Test
    public void j35_aShopWithoutAServiceAccountIsAskedOnceMore() throws Exception {
        // Finds shop s01 in the server's data and blanks its service account, so the account
        // lookup answers with an empty account.
        JsonObject service = null;
        for (JsonElement shop : StandIn.server().data().getAsJsonArray("shops")) {
            if ("s01".equals(shop.getAsJsonObject().get("id").getAsString())) {
                service = shop.getAsJsonObject().getAsJsonObject("service");
            }
        }
        service.addProperty("account", "");
        try {
            // Opens a product chat (chat_type "4") for s01 directly, with no name, so the screen
            // has to ask for the account itself.
            Robolectric.buildActivity(SingleChatActivity.class, new Intent(app, SingleChatActivity.class)
                    .putExtra("chat_type", "4").putExtra("entId", "s01").putExtra("chat_name", "")
                    .putExtra("item.key", new ProductItem())).setup();
            // Counts the logged http responses that carry an empty account; the screen is expected
            // to ask exactly once more after the first empty answer.
            StandIn.waitFor("two answers", () -> emptyAccountAnswers() >= 2);
            // Idling the main looper, then a real one-second sleep and another idle, gives any
            // further retry time to run, so the later count of exactly 2 shows the screen stopped
            // asking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, emptyAccountAnswers());
        } finally {
            // Restores the shop's account in finally, because the server data is shared with later
            // tests.
            service.addProperty("account", "kefu1");
        }
    }

    private static int emptyAccountAnswers() {
        int n = 0;
        // Reads the app's http_Response log tag, one entry per response, and counts entries whose
        // text holds an empty account field.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("http_Response")) {
            n += item.msg.contains("\"account\":\"\"") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void j36_serviceStoresBroadcastsAndNotifiesUnlessTheChatIsOnTop() throws Exception {
        loginFromMine();
        bobSays("新消息");
        // The waitFor on one notification confirms that the service stored the message, broadcast
        // it and notified while no chat screen was on top.
        StandIn.waitFor("notification", () -> notifications().size() == 1);
        ChatMessage stored = dao.getUnreadMessages("alice", "bob", "1").get(0);
        assertEquals("新消息", stored.getMsgContent());
        Intent broadcast = null;
        // Keeps the last broadcast with the new-message action, skipping any other broadcasts the
        // app sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            broadcast = "mirovio.newmessage".equals(i.getAction()) ? i : broadcast;
        }
        assertEquals("1", broadcast.getStringExtra("chat_response"));
        assertEquals("新消息", ((ChatMessage) broadcast.getSerializableExtra(ChatMessage.KEY)).getMsgContent());
        // The notification's content intent must open a one-to-one chat with bob.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob", open.getStringExtra("jid"));
        assertEquals("1", open.getStringExtra("chat_type"));

        // The chat screen on top shows the message itself: no notification.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Fakes the running task list so the chat screen appears to be on top, which the service
        // checks before notifying.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SingleChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        bobSays("又一条");
        // The wait is on the stored count, which proves the second message was handled, before the
        // assertion of zero notifications.
        StandIn.waitFor("second stored", () -> dao.getUnreadMessages("alice", "bob", "1").size() == 2);
        assertEquals(0, notifications().size());
    }

    @Test
    public void j37_sendAPictureFromTheGallery() throws Exception {
        Activity login = loginFromMine();
        ChatHomeActivity home = next(login, ChatHomeActivity.class);
        // Opens the chat from the home screen with the bare JID, and the test then takes that
        // start as the next activity.
        IntentNavigator.openSingleChatWithJid(home, "bob", "bob");
        SingleChatActivity chat = next(home, SingleChatActivity.class);
        // bob is connected before picking the picture so the upload's resulting message lands in
        // peerInbox.
        connectPeer("bob", "bobchat");
        chat.findViewById(R.id.imgb_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 手机相册
        // The gallery choice must launch an ACTION_PICK for a result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes eight bytes into pic.png in the cache directory and returns it as a file Uri, so
        // the app reads a real path.
        File picture = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        StandIn.waitFor("upload", () -> !peerInbox.isEmpty());
        String image = peerReceives().getString("image");
        // The sent message carries the uploaded file's URL under the server's upload path instead
        // of the local path.
        assertTrue(image, image.startsWith("http://" + StandIn.server().base() + "/upload/"));
        // The chat shows the picture as one row with the picture message's fixed text.
        assertEquals(Collections.singletonList("发送图片"), rows((ListView) chat.findViewById(R.id.lv_message)));
    }

    @Test
    public void j37_aPickedPictureWithoutAPathIsNotSent() throws Exception {
        UserSession.saveChatCredentials(app, "alice", "alicechat", "张小艾");
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, new Intent(app, SingleChatActivity.class)
                .putExtra("chat_type", "1").putExtra("jid", "bob").putExtra("chat_name", "bob")).setup().get();
        // A content Uri the media store cannot resolve to a file path.
        Uri picked = Uri.parse("content://media/external/images/media/7"); // the media store has no row for it
        chat.findViewById(R.id.imgb_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 手机相册
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // With no path the picture is dropped: no message row appears.
        assertEquals(Collections.emptyList(), rows((ListView) chat.findViewById(R.id.lv_message)));
    }

    @Test
    public void j38_historyFromTheTitleImagePagesAndClears() throws Exception {
        Activity login = loginFromMine();
        // Saves 25 messages m1 to m25, oldest first, which is five more than one history page
        // holds.
        for (int i = 1; i <= 25; i++) {
            ChatMessage m = new ChatMessage();
            m.setLoginId("alice");
            m.setRelatedId("bob");
            m.setName("bob");
            m.setFrom("IN");
            m.setIsRead("1");
            m.setMessageType("1");
            m.setMsgContent("m" + i);
            dao.saveMessage(m);
        }
        ChatHomeActivity home = next(login, ChatHomeActivity.class);
        // Passes the full JID with the domain, while the messages above are stored under the bare
        // bob; the history must still find them.
        IntentNavigator.openSingleChatWithJid(home, "bob@localhost", "bob");
        SingleChatActivity chat = next(home, SingleChatActivity.class);
        // The title's right image opens the history screen for this conversation.
        chat.findViewById(R.id.imgv_title_right).performClick();
        ChatMessageHistoryActivity history = next(chat, ChatMessageHistoryActivity.class);
        ChatListView list = (ChatListView) history.findViewById(R.id.lvw_messages_history);
        // The first page holds the newest 20 messages in ascending order: 25 minus 20 leaves m1 to
        // m5 out, so the top row is m6.
        StandIn.waitFor("first page", () -> rows(list).size() == 20);
        assertEquals("m6", rows(list).get(0));

        // A touch scroll state followed by onScroll with the first visible item 0 acts as a pull
        // at the top of the list, which loads the older page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, 1, list.getCount());
        StandIn.waitFor("older page", () -> rows(list).size() != 20);
        List<String> all = new ArrayList<String>();
        for (int i = 1; i <= 25; i++) {
            all.add("m" + i);
        }
        // After the older page, m1 to m5 are prepended, giving all 25 in order.
        assertEquals(all, rows(list));

        assertEquals(View.VISIBLE, history.findViewById(R.id.imgv_title_right).getVisibility());
        history.findViewById(R.id.imgv_title_right).performClick();
        // The clear button opens a popup, and its confirm view performs the clear.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_clean_confirm).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The clear empties the stored conversation, not only the list on screen.
        assertEquals(0, dao.getMessages("alice", "bob", "1", 0, 20).size());
    }

    @Test
    public void j38_historyKeepsItsRowsWhenNoOlderPageIsLeftAndReusedRowsShowTheirOwnKind() throws Exception {
        // Seeds a card row with an image URL, a picture row with a local path and 18 text rows m3
        // to m20, exactly 20 rows, one full page.
        stored("4", "贝贝乐婴儿奶粉 900g", "http://" + StandIn.server().base() + "/img/avatar.png");
        stored("OUT", "发送图片", new File(app.getCacheDir(), "pic.png").getPath());
        for (int i = 3; i <= 20; i++) {
            stored("IN", "m" + i, null);
        }
        ChatMessageHistoryActivity history = Robolectric.buildActivity(ChatMessageHistoryActivity.class,
                new Intent(app, ChatMessageHistoryActivity.class).putExtra("chat_type", "1")
                        .putExtra("jid", "bob").putExtra("mejid", "alice")).setup().get();
        ChatListView list = (ChatListView) history.findViewById(R.id.lvw_messages_history);
        // The history is opened straight with chat_type, jid and mejid, without a chat screen in
        // between.
        StandIn.waitFor("first page", () -> rows(list).size() == 20);

        // A full first page lets the user pull; the older page is empty.
        View pulling = list.findViewById(R.id.head_contentLayout);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, 1, list.getCount());
        assertEquals(View.VISIBLE, pulling.getVisibility());
        StandIn.waitFor("older page", () -> pulling.getVisibility() == View.GONE);
        // An empty older page leaves the existing 20 rows in place, the list visible and the empty
        // text hidden.
        assertEquals(20, rows(list).size());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.txt_null).getVisibility());

        // The card row's view reused for the picture row, then for a text row.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        // Reusing the card row's view for the picture row must show the date and hide the
        // card-only text.
        list.getAdapter().getView(first + 1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_date).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_styleMsg).getVisibility());
        // Going card, then text, on the same view checks that the text row restores the date the
        // card layout set.
        list.getAdapter().getView(first, row, list);
        list.getAdapter().getView(first + 2, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_date).getVisibility());
    }
}
