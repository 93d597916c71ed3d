/*
 * Checks paging of a conversation's history from the local store, that messages the client missed
 * are filled in once a later one arrives, and keyword search. Messages 2 to 4 are stored on the
 * server without being delivered, message 5 is delivered, and the client must end up with all
 * five. The page helper blocks on the callback and returns just the bodies.
 */
package com.cyroza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.ILoadMessageCallBack;
import com.cyroza.im.protobuf.common.ProtoIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import localserver.ImBackend;

/** History pages from the local database, a gap filled from pullMsg, keyword search. */
@RunWith(RobolectricTestRunner.class)
public class ImHistoryTest {

    private static List<String> page(String groupId, XMessage before, int count) {
        AtomicReference<List<XMessage>> result = new AtomicReference<>();
        // before is the message to page back from, or null for the newest page; count caps the
        // page size.
        IMManager.getManager().getListMessageFromPage(groupId, 0, before, count, new ILoadMessageCallBack() {
            @Override
            public void onSuccess(List<XMessage> list, boolean more) {
                // A null list or a failure both become an empty list, so callers can always take
                // the size.
                result.set(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFail(int errorCode, String desc) {
                result.set(new ArrayList<>());
            }
        });
        try {
            // await idles the main looper so the callback can run and set the result.
            ImSession.await(() -> result.get() != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result.get().stream().map(XMessage::getMsgBody).collect(Collectors.toList());
    }

    private static ProtoIM.ImMsg message(ImBackend.Group group, long sender, int n) {
        // Ids are the group id plus n and bodies are "note n", so order and lookups can be checked
        // by number.
        return ProtoIM.ImMsg.newBuilder().setMsgId(group.groupId + "-" + n).setMsgType(1).setMsgBody("note " + n)
                .setSenderId(sender).setGroupId(group.groupId).setGroupType(1).build();
    }

    @Test
    public void pagesBackFillsTheMissedMessagesAndFindsByKeyword() throws Exception {
        long me = 1_000_501L, peer = 1_000_502L;
        ImSession session = new ImSession().connect(me);
        ImBackend.Group group = session.server.group("g-1000501-1000502", 1, 0, me, peer);

        session.server.deliver(message(group, peer, 1));
        assertTrue(ImSession.await(() -> page(group.groupId, null, 10).size() == 1));
        for (int n = 2; n <= 4; n++) {
            // store keeps the message on the server only; it is not delivered to the client.
            group.store(message(group, peer, n)); // missed by the client
        }
        session.server.deliver(message(group, peer, 5));

        // Five bodies means messages 2 to 4 were pulled after message 5 arrived.
        assertTrue(ImSession.await(() -> page(group.groupId, null, 10).size() == 5));
        List<String> newest = page(group.groupId, null, 3);
        // With no anchor, a page of 3 gives the newest three, oldest first.
        assertEquals(List.of("note 3", "note 4", "note 5"), newest);
        XMessage third = IMManager.getManager().getXMessageInfo(group.groupId, group.groupId + "-3", 0);
        // Paging back from message 3 returns only the two older ones, though 3 were asked for.
        assertEquals(List.of("note 1", "note 2"), page(group.groupId, third, 3));

        List<XMessage> found = IMManager.getManager().getMessageListByKeyWord(group.groupId, (byte) 0, "note 4");
        // No other body contains "note 4", so exactly one match is expected.
        assertEquals(1, found.size());
        assertEquals(group.groupId + "-4", found.get(0).getMsgId());
    }
}
