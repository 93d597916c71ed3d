/*
 * Sends a text message and checks that it reaches status 0 locally, is reported to the message
 * listener, is stored by the server with the same body, and carries the server's sequence id
 * locally; a reply delivered from the peer must then reach the listener and leave one unread
 * message.
 */
package com.cyroza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.protobuf.common.ProtoIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.ImBackend;

/** A text message between two users. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {

    @Test
    public void textGoesOutWithTheServersSequenceAndComesInAsUnread() throws Exception {
        long me = 1_000_201L, peer = 1_000_202L;
        ImSession session = new ImSession().connect(me);
        ImBackend.Group group = session.server.group("g-1000201-1000202", 1, 0, me, peer);

        XMessage hello = ImSession.text(group.groupId, "hello");
        IMManager.getManager().sendMessage(hello);

        // Status 0 is what the test waits for after the send; no other status value is checked.
        assertTrue(ImSession.await(() -> IMManager.getManager().getXMessageInfo(group.groupId, hello.getMsgId(), 0).getStatus() == 0));
        assertTrue(session.sent.contains(hello));
        ProtoIM.ImMsg stored = group.message(hello.getMsgId());
        assertEquals("hello", stored.getMsgBody());
        // The local copy must hold the sequence id the server assigned to its stored copy.
        assertEquals(stored.getMsgSeqId(), IMManager.getManager().getXMessageInfo(group.groupId, hello.getMsgId(), 0).getMsgSeqId());

        session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("reply-1").setMsgType(1).setMsgBody("hi back")
                .setSenderId(peer).setGroupId(group.groupId).setGroupType(1).build());

        assertTrue(ImSession.await(() -> session.received.stream().anyMatch(m -> m.getMsgId().equals("reply-1"))));
        // Only the peer's reply counts, so the user's own message doesn't raise the unread count.
        assertTrue(ImSession.await(() -> IMManager.getManager().getUnReadMsgCount(group.groupId, 0) == 1));
    }
}
