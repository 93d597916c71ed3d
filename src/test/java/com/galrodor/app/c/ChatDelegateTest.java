/*
 * Drives the chat module's main flows through the shell's NavImManager against the local IM, chat
 * and app backends, under Robolectric with XEngineApplication. Each test gets a signed-in buyer
 * from ShellChat.signIn, sets up server data (IM groups, shops, guides, orders), then acts through
 * real views: it delivers a message and taps the rating widgets, searches and picks in the order
 * dialog, or taps the guide tile and lets the countdown run. Assertions read both the screen and
 * what the local servers recorded, such as submitted ratings and group members.
 */
package com.galrodor.app.c;

import static localserver.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.adapter.ChatAdapter;
import com.privonia.nativ.gmimchat.chat.dialog.LogisticsOrderDialog;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.ChatBackend;
import localserver.ImBackend;
import module.gmimchat.R;

/**
 * The IM login, the rating of a message, the logistics order picker and the video guide, each
 * through the shell's NavImManager against the local servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class ChatDelegateTest {

    /**
     * Assigned at the start of every test; tearDown closes its engine page.
     */
    private ShellChat shell;

    @After
    public void tearDown() {
        shell.page.close();
    }

    /**
     * Group chat (type 2) with no shop id, used for the rating test.
     */
    private static ChatInitParame groupChat(String groupId, String name) {
        ChatInitParame parame = new ChatInitParame();
        parame.setChatType(2);
        parame.setGroupId(groupId);
        parame.setGroupName(name);
        return parame;
    }

    @Test
    public void aSignedInUserIsLoggedInToImWithTheTokenFromTheAppBackend() throws Exception {
        shell = new ShellChat().signIn("buyer-im");

        // signIn's IM login stores the app user's id as the IM user id and the user key as the
        // chat's key.
        assertEquals(shell.uid(), ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
        assertEquals(shell.user.getCustomerUser().getUserKey(), ImConfigStorage.getInstance().getGmUserKey());
        // The IM backend sees the user connected, which signIn already waited for.
        assertTrue(shell.im.isOnline(shell.uid()));
    }

    @Test
    public void aRatingMessageSendsTheRatingAndShowsItSubmitted() throws Exception {
        shell = new ShellChat().signIn("buyer-rating");
        // The guide's id is the IM sender of the rating message and must come back as guiderId.
        long guide = 3_200_001L;
        ImBackend.Group group = shell.im.group("rating-" + shell.uid(), 1, 0, shell.uid(), guide);
        ChatActivity activity = shell.openChat(groupChat(group.groupId, "导购"));
        RecyclerView list = activity.findViewById(R.id.rv_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();

        // Message type 85, also as dataType in the extra with score 0, is delivered as the rating
        // card for this group.
        shell.im.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("rating-1").setMsgType(85).setMsgBody("请为本次服务评分")
                .setExtra(new JSONObject().fluentPut("dataType", 85).fluentPut("score", 0).toJSONString())
                .setSenderId(guide).setGroupId(group.groupId).setGroupType(1).build());
        // Waits until the adapter holds just this message and its row is laid out, so the row's
        // child views can be found.
        await(() -> adapter.getData().size() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        ((RecyclerView) row.findViewById(R.id.item_problem_rv)).getChildAt(0).performClick();
        View stars = row.findViewById(R.id.item_ratingbar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at 70% of the rating bar's width sets the stars; the assertion below
        // expects this to give score 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        row.findViewById(R.id.item_problem_submit).performClick();

        // Ratings are kept on the shared server across tests, so the newest one is matched by its
        // videoSessionId, which must equal this group's id.
        await(() -> !shell.chat.ratings.isEmpty()
                && shell.chat.ratings.get(shell.chat.ratings.size() - 1).getString("videoSessionId").equals(group.groupId));
        JSONObject rating = shell.chat.ratings.get(shell.chat.ratings.size() - 1);
        assertEquals(4, rating.getIntValue("score"));
        assertEquals("SUCCESS", rating.getString("problemStatus"));
        assertEquals(String.valueOf(guide), rating.getString("guiderId"));
        assertEquals(String.valueOf(shell.uid()), rating.getString("customerId"));
        // After the reply the submit button's text changes and the message body is replaced, read
        // again from the rebound row.
        await(() -> "已提交".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_problem_submit)).getText().toString()));
        assertEquals("评价成功，感谢您的支持~", adapter.getData().get(0).getMsgBody());
    }

    /**
     * Order JSON as the app backend serves it; itemAbstractJson is itself a JSON string with one
     * entry per sku, so the sku count drives the item total, e.g. two skus show "共2件".
     */
    private static JSONObject order(String shop, String deliverType, String state, String refundType, String amount, String... skus) {
        List<JSONObject> items = new ArrayList<>();
        for (String sku : skus) {
            items.add(new JSONObject().fluentPut("skuName", sku).fluentPut("mainPicUrl", ""));
        }
        return new JSONObject().fluentPut("shopName", shop).fluentPut("deliverType", deliverType).fluentPut("state", state)
                .fluentPut("refundType", refundType).fluentPut("payAmount", amount)
                .fluentPut("itemAbstractJson", JSONObject.toJSONString(items));
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void theLogisticsOrderDialogListsTheServersOrdersSearchesAndHandsThePickedOneBack() throws Exception {
        shell = new ShellChat().signIn("buyer-orders");
        // Eleven express orders with amounts 1.00 to 11.00, added oldest first, so "百货11" is the
        // newest of them.
        for (int i = 1; i <= 11; i++) {
            shell.appBackend.addOrder(shell.uid(), order("百货" + i, "EXPRESS", "RECEIVING", null, i + ".00", "毛巾"));
        }
        // The mall order's shop name is a JSON array; the dialog shows each name followed by two
        // spaces.
        shell.appBackend.addOrder(shell.uid(), order("[\"家电\",\"厨具\"]", "MALL", "COMPLETE", "ALL", "99.00", "保温杯", "饭盒"));
        // A self-pickup order, which the first page's count of 10 out of 12 express and mall
        // orders leaves out.
        shell.appBackend.addOrder(shell.uid(), order("自提店", "SELF", "RECEIVING", null, "5.00", "保温杯"));
        List<OrderListBean.RecordsBean> picked = new ArrayList<>();

        new LogisticsOrderDialog.Builder(shell.page.activity(), picked::add).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.mRecyclerView);

        // the first page: 10 of the 12 express and mall orders, newest first
        await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("家电  厨具  ", text(first, R.id.tv_shopname).getText().toString());
        // The newest order is the mall one; its status text comes from state COMPLETE with
        // refundType ALL.
        assertEquals("已取消", text(first, R.id.tv_status).getText().toString());
        assertEquals("共2件", text(first, R.id.tv_goods_num).getText().toString());

        EditText search = dialog.findViewById(R.id.et_search);
        search.setText("毛巾");
        // Only the eleven express orders hold that sku, so the first page again shows 10 of them,
        // newest first.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 10
                && text(list.getChildAt(0), R.id.tv_shopname).getText().toString().equals("百货11"));
        assertEquals("待收货", text(list.getChildAt(0), R.id.tv_status).getText().toString());

        // The send button hands the row's bean to the picker callback and closes the dialog.
        list.getChildAt(0).findViewById(R.id.tv_send).performClick();
        assertEquals("百货11", picked.get(0).getShopName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theVideoGuideCountsDownAndCallsTheStoresGuide() throws Exception {
        shell = new ShellChat().signIn("buyer-guide");
        ChatBackend.Shop shop = shell.chat.shop("shop-guide-1", "导购店", 3_200_011L);
        long guide = 3_200_012L;
        // Registering a guide for the shop's orgi makes the tile open the countdown rather than an
        // error.
        shell.chat.guide(shop.orgi, guide);
        ChatInitParame parame = new ChatInitParame();
        parame.setChatType(1);
        parame.setGroupId("guide-chat-" + shell.uid());
        parame.setGroupName(shop.name);
        // The shop's orgi, not its shopId, identifies the shop to the guide request.
        parame.setShopId(shop.orgi);
        ChatActivity activity = shell.openChat(parame);

        activity.findViewById(R.id.rlShoppingGuide).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertEquals("即将呼起视频导购", ((TextView) countdown.findViewById(R.id.tvTitle)).getText().toString());

        // nobody taps: the call starts when the countdown runs out
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The dialog closes on its own when the countdown ends.
        assertFalse(countdown.isShowing());
        Intent call = shadowOf(shell.app).getNextStartedActivity();
        assertEquals(GMeetingVideoCallActivity.class.getName(), call.getComponent().getClassName());
        // The chat's group id is stored as the guide group.
        assertEquals(parame.getGroupId(), ImConfigStorage.getInstance().getGuideGroupId());
        // The meeting's IM group must hold the guide, which shows the call was placed to this
        // store's guide.
        assertTrue(shell.im.group(com.cyroza.rtc.GMeetingManager.getInstance().mGroupId).members.contains(guide));
    }
}
