/*
 * Checks conversation settings in the order a user would apply them: a new conversation picks up
 * the server's block flag, set-top reaches both the server and the list's sort order, unblocking
 * takes effect locally at once and on the server after the callback, drafts are set and cleared,
 * and deleting removes the conversation from the local list. The listed helper scans the local
 * list for a group id.
 */
package com.cyroza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IMCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import localserver.ImBackend;

/** The conversation list, set top, block (here: unblock), draft, delete. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationTest {

    private static Conversation listed(String groupId) {
        // Linear scan; null when the group has no conversation in the local list, which the final
        // delete check relies on.
        for (Conversation conversation : IMManager.getManager().getListGroupFromLocal((byte) 0)) {
            if (conversation.getGroupId().equals(groupId)) {
                return conversation;
            }
        }
        return null;
    }

    @Test
    public void topBlockDraftAndDeleteReachTheListAndTheServer() throws Exception {
        long me = 1_000_601L, peer = 1_000_602L;
        ImSession session = new ImSession().connect(me);
        ImBackend.Group group = session.server.group("g-1000601-1000602", 1, 0, me, peer);
        // The server marks the group blocked for this user before the client has seen it, so the
        // shield status of 1 can only come from the server's group info.
        group.blocked.put(me, 1); // blocked on another device
        XMessage hello = ImSession.text(group.groupId, "hello");
        IMManager.getManager().sendMessage(hello);
        // the new conversation takes the server's group info; hello is acknowledged (sent) before
        // the conversation is deleted, as a user deletes it after its last message went out
        assertTrue(ImSession.await(() -> listed(group.groupId) != null
                && IMManager.getManager().getConversationShieldStatus(group.groupId, 0) == 1
                && IMManager.getManager().getXMessageInfo(group.groupId, hello.getMsgId(), 0).getStatus() == 0));

        IMManager.getManager().setGroupTop(group.groupId, 1, 0, true);
        // The server's stickie time and the local sort order are polled separately; both must
        // become positive.
        assertTrue(ImSession.await(() -> group.toProto(me).getStickieTime() > 0));
        assertTrue(ImSession.await(() -> listed(group.groupId).getSortOrder() > 0));

        AtomicInteger unblocked = new AtomicInteger(-1);
        // Error sets -2 so a failure is told apart from success (0) and from no callback yet (-1).
        IMManager.getManager().settingMsgBlocked(group.groupId, 1, 0, 0, new IMCallBack() {
            @Override
            public void Complete(int code, Object result) {
                unblocked.set(code);
            }

            @Override
            public void Error(int code, Object result) {
                unblocked.set(-2);
            }
        });
        // The local shield status is already 0 on return, before the callback has run.
        assertEquals(0, IMManager.getManager().getConversationShieldStatus(group.groupId, 0));
        assertTrue(ImSession.await(() -> unblocked.get() == 0));
        assertTrue(ImSession.await(() -> !group.toProto(me).getIsMsgBlocked()));

        XMessage draft = ImSession.text(group.groupId, "half a thought");
        IMManager.getManager().setGroupDraftMsg(draft);
        assertEquals("half a thought", IMManager.getManager().getDraftMsg(group.groupId, 0));
        IMManager.getManager().clearDraftMsg(group.groupId, 0);
        // After clearing, the draft reads back as an empty string.
        assertEquals("", IMManager.getManager().getDraftMsg(group.groupId, 0));

        IMManager.getManager().delListGroupById(group.groupId, 0);
        assertTrue(ImSession.await(() -> listed(group.groupId) == null));
    }
}
