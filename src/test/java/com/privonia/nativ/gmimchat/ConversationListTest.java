/*
 * Drives the chat module's conversation list end to end against a local IM backend. A session
 * seeds four messages across three groups, hosts the list fragment in a bare activity, and finds
 * rows by their last-message text to check the unread badge, pin, mute, delete and opening the
 * system-message screen and a chat. It then launches the full list screen after network setup and
 * checks the top channels, the ordering and the pin and mute buttons. Most lookups go by content,
 * so they survive rebinding; only the position checks depend on the send order.
 */
package com.privonia.nativ.gmimchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.galrodor.app.c.NavImManager;
import com.galrodor.app.c.network.NetworkMaster;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.activity.ChatListActivity;
import com.privonia.nativ.gmimchat.chat.activity.SystemMsgActivity;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.ImBackend;
import module.gmimchat.R;

/** The conversation list (the module's fragment and its screen) and the system messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class ConversationListTest {

    /**
     * Sender of the system group; its type-101 message is expected to show in the list by the
     * title in its extra JSON, not by its body.
     */
    private static final long SYSTEM_SENDER = 1690522641L;

    /**
     * Wraps the fields in a group message (group type 1) and hands it to the backend as if it had
     * arrived from the server.
     */
    private static void deliver(ImBackend server, String groupId, String msgId, long sender, int type, String body, String extra) throws Exception {
        // The ordering checks further down rely on this pause; without it two deliveries could
        // share a millisecond.
        Thread.sleep(2); // each message its own send time, so the rows' order is known
        server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId(msgId).setMsgType(type).setMsgBody(body).setExtra(extra)
                .setSenderId(sender).setGroupId(groupId).setGroupType(1).build());
    }

    /** The row of the conversation list that shows the text as its last message, or null. */
    private static View row(RecyclerView list, String content) {
        // Only the rows the RecyclerView has laid out are searched, so a deleted or off-screen
        // conversation gives null, which is what the delete check waits for.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(text(row, R.id.tv_chat_list_content))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Assumes the view with that id is a TextView; a missing id makes findViewById return null and
     * this throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowUnreadCountsPinMuteDeleteAndOpenTheChatOrTheSystemMessages() throws Exception {
        long me = 2_000_201L, peer = 2_000_202L, other = 2_000_203L;
        ChatSession session = new ChatSession(me);
        ImBackend.Group chat = session.server.group("list-2000201-2000202", 1, 0, me, peer);
        ImBackend.Group second = session.server.group("list-2000201-2000203", 1, 0, me, other);
        ImBackend.Group system = session.server.group("list-system-2000201", 1, 0, me, SYSTEM_SENDER);
        // Delivery order is chat, chat, system, second, so the second conversation is newest and
        // the first chat oldest. Chat ends with two unread messages.
        deliver(session.server, chat.groupId, "list-1", peer, 1, "第一条", "");
        deliver(session.server, chat.groupId, "list-2", peer, 1, "第二条", "");
        deliver(session.server, system.groupId, "list-4", SYSTEM_SENDER, 101, "通知", "{\"title\":\"订单已发货\"}");
        deliver(session.server, second.groupId, "list-3", other, 1, "在吗", "");
        assertTrue(ChatSession.await(() -> IMManager.getManager().getUnReadMsgCount(chat.groupId, 0) == 2));

        // A plain FragmentActivity keeps the screen around the fragment out of the test; commitNow
        // attaches it at once, so the list can be looked up on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = session.chat.getConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.activity_friends_list_rv);

        // The system row is matched by "订单已发货", the title from its extra, which confirms the list
        // shows that instead of the body "通知".
        assertTrue(ChatSession.await(() -> row(list, "第二条") != null && row(list, "订单已发货") != null && row(list, "在吗") != null));
        // Both messages delivered to chat are counted, so the badge reads 2.
        assertEquals("2", text(row(list, "第二条"), R.id.tv_chat_msg_unread));

        // pin: the server keeps it, the row offers to unpin
        row(list, "在吗").findViewById(R.id.btnTop).performClick();
        // The row is found again on each poll, so the check still holds if pinning makes the list
        // rebind its views.
        assertTrue(ChatSession.await(() -> row(list, "在吗") != null
                && "取消置顶".equals(text(row(list, "在吗"), R.id.btnTop))));
        // mute
        row(list, "在吗").findViewById(R.id.btnIgnore).performClick();
        // Mute is confirmed in the local conversation store, through the shield flag of the second
        // group, rather than on screen.
        assertTrue(ChatSession.await(() -> IMManager.getManager().getListGroupFromLocal((byte) 0, (byte) 3).stream()
                .anyMatch(c -> c.getGroupId().equals(second.groupId) && c.getIsShield() == 1)));
        // delete
        row(list, "在吗").findViewById(R.id.btnDelete).performClick();
        assertTrue(ChatSession.await(() -> row(list, "在吗") == null));

        row(list, "订单已发货").findViewById(R.id.ll_content).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the application's shadow and the screen is built from it by hand.
        Intent systemScreen = shadowOf(session.app).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), systemScreen.getComponent().getClassName());
        SystemMsgActivity systemActivity = Robolectric.buildActivity(SystemMsgActivity.class, systemScreen).setup().get();
        RecyclerView systemList = systemActivity.findViewById(R.id.rv_system);
        // Only one system message was delivered, so exactly one row is expected, titled from the
        // extra.
        assertTrue(ChatSession.await(() -> systemList.getChildCount() == 1));
        assertEquals("订单已发货", text(systemList.getChildAt(0), R.id.tv_system_title));

        row(list, "第二条").findViewById(R.id.ll_content).performClick();
        Intent chatScreen = shadowOf(session.app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatScreen.getComponent().getClassName());
        assertEquals(chat.groupId, ((ChatInitParame) chatScreen.getSerializableExtra("ChatInitParame")).getGroupId());

        // the conversation-list screen, opened by its intent once the shell has handed the chat its network
        // delegate: the gateway's platform and guide channels on top, the user's conversations below
        NetworkMaster.init(session.app, "PROD");
        NavImManager.getInstance().init();
        ChatListActivity screen = Robolectric.buildActivity(ChatListActivity.class, new Intent(session.app, ChatListActivity.class)).setup().get();
        RecyclerView top = screen.findViewById(R.id.activity_top_list_rv);
        RecyclerView rows = screen.findViewById(R.id.activity_friends_list_rv);
        // The deleted conversation is not waited for; only the two remaining user rows and the two
        // top channels are.
        assertTrue(ChatSession.await(() -> top.getChildCount() == 2 && row(rows, "第二条") != null && row(rows, "订单已发货") != null));
        assertEquals("官方客服", text(top.getChildAt(0), R.id.tv_chat_list_title));
        assertEquals("视频导购", text(top.getChildAt(1), R.id.tv_chat_list_title));
        assertEquals("2", text(row(rows, "第二条"), R.id.tv_chat_msg_unread));
        // the user's rows newest first; the older one, pinned, stands first and offers to unpin, then muted
        assertEquals("订单已发货", text(rows.getChildAt(0), R.id.tv_chat_list_content));
        // Pinning the older chat must lift it above the newer system row, which the next check
        // reads at position 0.
        row(rows, "第二条").findViewById(R.id.btnTop).performClick();
        assertTrue(ChatSession.await(() -> "第二条".equals(text(rows.getChildAt(0), R.id.tv_chat_list_content))
                && "取消置顶".equals(text(rows.getChildAt(0), R.id.btnTop))));
        // Position 0 now holds the pinned chat, so muting it is checked through its button label
        // at that position.
        rows.getChildAt(0).findViewById(R.id.btnIgnore).performClick();
        assertTrue(ChatSession.await(() -> "恢复通知".equals(text(rows.getChildAt(0), R.id.btnIgnore))));
        // Opening the first top channel starts a chat. The checks confirm it is flagged as
        // official customer service, that its group id is built from a fixed prefix and the user's
        // id, and that the backend now holds that group with member 6666666.
        top.getChildAt(0).findViewById(R.id.ll_content).performClick();
        ChatInitParame official = (ChatInitParame) shadowOf(session.app).getNextStartedActivity().getSerializableExtra("ChatInitParame");
        assertTrue(official.isOfficialCustomerService());
        assertTrue(official.getGroupId().startsWith("666666_" + me + "_"));
        assertTrue(session.server.group(official.getGroupId()).members.contains(6_666_666L));
    }
}
