/*
 * Saves unread chat rows for one login through ChatMessageImpl, using Robolectric's application
 * context. It then checks that marking one conversation read leaves the others unread. All rows
 * are saved with message type "1", which is the stored type that the test expects a product chat's
 * entry type "4" to reach.
 */
package com.mirovio.f2b.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirovio.f2b.chat.entity.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessageImplTest {

    private final ChatMessageImpl dao = new ChatMessageImpl(RuntimeEnvironment.getApplication());

    /**
     * Builds a row for login alice with the peer as both related id and name; isRead "0" counts as
     * unread in the assertions below.
     */
    private void save(String peer, String content, String isRead) {
        ChatMessage m = new ChatMessage();
        m.setLoginId("alice");
        m.setRelatedId(peer);
        m.setName(peer);
        m.setMsgContent(content);
        m.setIsRead(isRead);
        m.setMessageType("1");
        dao.saveMessage(m);
    }

    private static List<String> contents(List<ChatMessage> list) {
        List<String> out = new ArrayList<String>();
        for (ChatMessage m : list) {
            out.add(m.getMsgContent());
        }
        return out;
    }

    @Test
    public void leavingAConversationMarksOnlyItRead() {
        save("bob", "b1", "0");
        save("kefu1", "k1", "0");
        // a product chat passes its entry type "4"; its rows are stored as "1"
        dao.markConversationRead("alice", "kefu1", "4", "优选客服");
        // After marking, no unread row is left for kefu1, yet bob's b1 stays unread and
        // hasUnreadMessage stays true until bob's conversation is marked as well.
        assertTrue(dao.getUnreadMessages("alice", "kefu1", "4").isEmpty());
        assertEquals(Arrays.asList("b1"), contents(dao.getUnreadMessages("alice", "bob", "1")));
        assertTrue(dao.hasUnreadMessage("alice"));
        dao.markConversationRead("alice", "bob", "1", "bob");
        assertFalse(dao.hasUnreadMessage("alice"));
    }
}
