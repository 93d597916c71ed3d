/*
 * Walks one conversation through revoking the user's own message, receiving three peer messages,
 * the peer revoking one, deleting one locally, a read report and all-read. One callback records
 * codes in call order, errors shifted by -1000, so each position in callbacks ties a result to its
 * call. stored rereads the local copy each time so polled conditions see updates.
 */
package com.cyroza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.protobuf.common.ProtoIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ImBackend;

/** Revoke (both ways), delete locally, read report and all-read. */
@RunWith(RobolectricTestRunner.class)
public class ImRevokeReadTest {

    private static XMessage stored(String groupId, String msgId) {
        return IMManager.getManager().getXMessageInfo(groupId, msgId, 0);
    }

    @Test
    public void revokedOnBothSidesDeletedLocallyAndReadClearsUnread() throws Exception {
        long me = 1_000_401L, peer = 1_000_402L;
        ImSession session = new ImSession().connect(me);
        ImBackend.Group group = session.server.group("g-1000401-1000402", 1, 0, me, peer);
        List<Integer> callbacks = new CopyOnWriteArrayList<>();
        IMCallBack<XMessage> callBack = new IMCallBack<XMessage>() {
            @Override
            public void Complete(int code, XMessage message) {
                callbacks.add(code);
            }

            @Override
            public void Error(int code, Object message) {
                // An error code e becomes e - 1000, e.g. 5 becomes -995, so any error below 1000
                // reads as negative.
                callbacks.add(-1000 + code);
            }
        };

        XMessage mine = ImSession.text(group.groupId, "oops");
        IMManager.getManager().sendMessage(mine);
        // Revoke is given the stored copy after it reaches status 0, not the object that was sent.
        assertTrue(ImSession.await(() -> stored(group.groupId, mine.getMsgId()).getStatus() == 0));
        IMManager.getManager().revokeMessage(stored(group.groupId, mine.getMsgId()), "me", callBack);
        // The server's copy gets message status 1 on revoke, and the local copy follows.
        assertTrue(ImSession.await(() -> group.message(mine.getMsgId()).getMsgStatus() == 1));
        assertTrue(ImSession.await(() -> !callbacks.isEmpty()));
        assertTrue(callbacks.toString(), callbacks.get(0) >= 0);
        assertTrue(ImSession.await(() -> stored(group.groupId, mine.getMsgId()).getMsgStatus() == 1));

        for (String id : new String[]{"p-1", "p-2", "p-3"}) {
            session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId(id).setMsgType(1).setMsgBody(id)
                    .setSenderId(peer).setGroupId(group.groupId).setGroupType(1).build());
        }
        // Three unread: the user's own revoked message doesn't count.
        assertTrue(ImSession.await(() -> IMManager.getManager().getUnReadMsgCount(group.groupId, 0) == 3));

        // The revoke comes from the server on the peer's behalf; the local status changes to 1
        // with no local call.
        session.server.revoke(peer, group.groupId, "p-1");
        assertTrue(ImSession.await(() -> stored(group.groupId, "p-1").getMsgStatus() == 1));

        IMManager.getManager().deleteMessage(stored(group.groupId, "p-2"));
        // The local record stays readable after delete, with isDelete set.
        assertTrue(ImSession.await(() -> stored(group.groupId, "p-2").isDelete()));

        IMManager.getManager().sendReadReportMsg(stored(group.groupId, "p-3"), callBack);
        // The read report's callback is the second entry, after the revoke's.
        assertTrue(ImSession.await(() -> callbacks.size() == 2));
        assertTrue(callbacks.toString(), callbacks.get(1) >= 0);

        IMManager.getManager().setAllReadByGroupId(group.groupId, 0);
        assertTrue(ImSession.await(() -> IMManager.getManager().getUnReadMsgCount(group.groupId, 0) == 0));
        // The server's read sequence for this user must equal p-3's sequence id.
        assertTrue(ImSession.await(() -> group.readSeq.getOrDefault(me, 0L) == group.message("p-3").getMsgSeqId()));
        // After all-read, p-3's local status is -4.
        assertEquals(-4, stored(group.groupId, "p-3").getStatus());
    }
}
