package com.mirovio.f2b.chat.message;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirovio.f2b.app.ServerConfig;
import com.mirovio.f2b.utils.UserSession;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;

/** Against prosody on localhost:5222 with the chat accounts of the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatConnectionTest {

    /**
     * Reads the classpath resource and returns the chat object of the user at that index; it
     * throws if the resource, the users array or the index is missing.
     */
    private static JsonObject chatAccount(int user) throws Exception {
        InputStreamReader in = new InputStreamReader(
                ChatConnectionTest.class.getResourceAsStream("/stub/server/data.json"), "UTF-8");
        JsonObject data = new Gson().fromJson(in, JsonObject.class);
        in.close();
        return data.getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonObject("chat");
    }

    @Before
    public void pointAtProsody() {
        ServerConfig.openfireHost = "localhost";
        ServerConfig.chatPort = 5222;
        // The connection and the chat cache are static and outlive a single test in this process,
        // so both are reset first.
        ChatConnection.closeConnection();
        ChatSessionManager.clearChats();
    }

    @After
    public void close() throws Exception {
        ChatConnection.closeConnection();
    }

    @Test
    public void reconnectLogsInAgainWithTheStoredAccountOnANewConnection() throws Exception {
        JsonObject me = chatAccount(0);
        Application app = RuntimeEnvironment.getApplication();
        // @localhost is appended so the jid matches the local server's domain; the third argument
        // is left empty.
        UserSession.saveChatCredentials(app, me.get("jid").getAsString() + "@localhost",
                me.get("pwd").getAsString(), "");
        XMPPTCPConnection old = ChatConnection.getConnection();
        // A chat made before reconnecting, kept to prove afterwards that the chat cache was
        // rebuilt.
        Chat oldChat = ChatSessionManager.getChat(ChatSessionManager.getChatManager(), "bob@localhost/Smack");

        ChatConnection.reconnect(app);
        XMPPTCPConnection conn = ChatConnection.getConnection();
        assertNotSame(old, conn);
        assertNotSame(oldChat, ChatSessionManager.getChat(ChatSessionManager.getChatManager(), "bob@localhost/Smack"));
        // Authentication may finish after reconnect returns, so this polls for up to 100 × 100 ms
        // = 10 s.
        for (int i = 0; i < 100 && !conn.isAuthenticated(); i++) {
            Thread.sleep(100);
        }
        assertTrue(conn.isAuthenticated());
    }
}
