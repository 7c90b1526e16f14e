package com.mirovio.f2b.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirovio.f2b.app.ServerConfig;
import com.mirovio.f2b.utils.UserSession;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Against prosody on localhost:5222 with the chat accounts of the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatConnectionTest {

    private XMPPTCPConnection peer;

    private static JsonObject chatAccount(int user) throws Exception {
        InputStreamReader in = new InputStreamReader(
                ChatConnectionTest.class.getResourceAsStream("/stub/server/data.json"), "UTF-8");
        JsonObject data = new Gson().fromJson(in, JsonObject.class);
        in.close();
        return data.getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonObject("chat");
    }

    private static BlockingQueue<Message> inbox(XMPPTCPConnection conn) {
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
        conn.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                inbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
        return inbox;
    }

    @Before
    public void pointAtProsody() {
        ServerConfig.openfireHost = "localhost";
        ServerConfig.chatPort = 5222;
        ChatConnection.closeConnection();
        ChatSessionManager.clearChats();
    }

    @After
    public void close() throws Exception {
        ChatConnection.closeConnection();
        if (peer != null) {
            peer.disconnect();
        }
    }

    @Test
    public void loginAndMessageRoundTrip() throws Exception {
        JsonObject me = chatAccount(0);
        JsonObject other = chatAccount(1);
        XMPPTCPConnection conn = ChatConnection.getConnection();
        assertSame(conn, ChatConnection.connection);
        conn.connect();
        conn.login(me.get("jid").getAsString(), me.get("pwd").getAsString());
        assertTrue(conn.isAuthenticated());

        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        peer = new XMPPTCPConnection(config);
        peer.connect();
        peer.login(other.get("jid").getAsString(), other.get("pwd").getAsString());
        BlockingQueue<Message> peerInbox = inbox(peer);
        BlockingQueue<Message> myInbox = inbox(conn);

        Chat chat = ChatSessionManager.getChat(ChatSessionManager.getChatManager(),
                ChatSessionManager.addServiceName(other.get("jid").getAsString()) + "/Smack");
        Message out = new Message();
        out.setBody("{\"msg\":\"你好\"}");
        chat.sendMessage(out);
        Message got = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("{\"msg\":\"你好\"}", got.getBody());
        assertEquals(me.get("jid").getAsString(), ChatSessionManager.getUsername(got.getFrom()));

        Message reply = new Message(got.getFrom(), Message.Type.chat);
        reply.setBody("{\"msg\":\"收到\"}");
        peer.sendPacket(reply);
        Message back = myInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(back);
        assertEquals("{\"msg\":\"收到\"}", back.getBody());
    }

    @Test
    public void reconnectLogsInAgainWithTheStoredAccountOnANewConnection() throws Exception {
        JsonObject me = chatAccount(0);
        Application app = RuntimeEnvironment.getApplication();
        UserSession.saveChatCredentials(app, me.get("jid").getAsString() + "@localhost",
                me.get("pwd").getAsString(), "");
        XMPPTCPConnection old = ChatConnection.getConnection();
        Chat oldChat = ChatSessionManager.getChat(ChatSessionManager.getChatManager(), "bob@localhost/Smack");

        ChatConnection.reconnect(app);
        XMPPTCPConnection conn = ChatConnection.getConnection();
        assertNotSame(old, conn);
        assertNotSame(oldChat, ChatSessionManager.getChat(ChatSessionManager.getChatManager(), "bob@localhost/Smack"));
        for (int i = 0; i < 100 && !conn.isAuthenticated(); i++) {
            Thread.sleep(100);
        }
        assertTrue(conn.isAuthenticated());
    }
}
