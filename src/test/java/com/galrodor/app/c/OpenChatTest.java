/*
 * Checks the bridge calls that open a chat from an engine page, under Robolectric with
 * XEngineApplication. Each test makes a ShellChat, registers shops or users in ChatBackend, and
 * sends a bridge call through call(), which waits for either a started activity or the page's
 * callback script. Results are read from the started intent's ChatInitParame, the IM backend's
 * group members and the callback data for "cb_chat". Without a signed-in user, or with the shop
 * offline, the call ends at the login screen or at a callback carrying the server's message.
 */
package com.galrodor.app.c;

import static localserver.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.LoginTestSupport;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import localserver.ChatBackend;
import localserver.ImBackend;

/**
 * Through the shell's NavImManager, the page opens a chat over the bridge
 * (gmimchat.openShop / openProduct / openGroupChat → checkagent → session or group → ChatActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class OpenChatTest {

    /**
     * Assigned at the start of every test; tearDown closes its engine page.
     */
    private ShellChat shell;

    @After
    public void tearDown() {
        shell.page.close();
    }

    /**
     * A micro-app route descriptor, passed as openShopDto and openGoodsDetailsDto; only the
     * fragment path differs between uses.
     */
    private static JSONObject page(String path) {
        return new JSONObject().fluentPut("scheme", "microapp").fluentPut("host", "com.gm.microapp.mall")
                .fluentPut("pathname", "/").fluentPut("fragment", path);
    }

    /**
     * Calls a gmimchat bridge method with callbackId "cb_chat" and waits until either an activity
     * was started or a script mentioning that id ran. The returned intent is taken off
     * Robolectric's queue, or is null when only the callback came.
     */
    private Intent call(String method, JSONObject data) throws Exception {
        shell.page.call("com.privonia.jsi.gmimchat." + method, new JSONObject().fluentPut("data", data)
                .fluentPut("callbackId", "cb_chat").toJSONString());
        await(() -> shadowOf(shell.page.activity()).peekNextStartedActivity() != null
                || shell.page.lastScript() != null && shell.page.lastScript().contains("cb_chat"));
        return shadowOf(shell.page.activity()).getNextStartedActivity();
    }

    @Test
    public void openShopOpensTheSessionWithTheShopsServiceAndAnswersCodeZero() throws Exception {
        shell = new ShellChat().signIn("buyer-open");
        ChatBackend.Shop shop = shell.chat.shop("shop-open-1", "一号店", 3_100_001L);

        Intent opened = call("openShop", new JSONObject().fluentPut("shopId", shop.shopId).fluentPut("openShopDto", page("/shop")));

        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        ChatInitParame parame = (ChatInitParame) opened.getSerializableExtra(ChatActivity.ChAT_INIT_PARAME);
        assertEquals("一号店", parame.getGroupName());
        ImBackend.Group session = shell.im.group(parame.getGroupId());
        // The session opened for the shop holds both the buyer and the shop's agent IM user.
        assertTrue(session.members.containsAll(Arrays.asList(shell.uid(), shop.agentImUserId)));
        JSONObject answer = shell.page.callbackData("cb_chat");
        assertEquals(0, answer.getIntValue("code"));
        assertEquals("打开聊天成功", answer.getString("result"));
    }

    @Test
    public void openGroupChatCreatesTheGroupOfTheUsers() throws Exception {
        shell = new ShellChat().signIn("buyer-group");
        // Registers the friend's user key with its IM user id 3_100_011, which must appear in the
        // new group.
        shell.chat.user("friend-key-1", 3_100_011L, "friend");

        Intent opened = call("openGroupChat", new JSONObject().fluentPut("userKeys", Arrays.asList("friend-key-1"))
                .fluentPut("shopId", "").fluentPut("orderId", ""));

        ChatInitParame parame = (ChatInitParame) opened.getSerializableExtra(ChatActivity.ChAT_INIT_PARAME);
        assertEquals(2, parame.getChatType());
        assertTrue(shell.im.group(parame.getGroupId()).members.containsAll(Arrays.asList(shell.uid(), 3_100_011L)));
        assertEquals(0, shell.page.callbackData("cb_chat").getIntValue("code"));
    }

    @Test
    public void aClosedShopAnswersWithTheServersMessage() throws Exception {
        shell = new ShellChat().signIn("buyer-closed");
        ChatBackend.Shop shop = shell.chat.shop("shop-closed-1", "打烊店", 3_100_021L);
        // An offline shop makes the server refuse the agent check.
        shop.online = false;

        Intent opened = call("openProduct", new JSONObject().fluentPut("shopId", shop.shopId).fluentPut("goodsId", "g1")
                .fluentPut("goodsTitle", "水杯").fluentPut("goodsPrice", "9.90").fluentPut("goodsPic", "")
                .fluentPut("openShopDto", page("/shop")).fluentPut("openGoodsDetailsDto", page("/goods")));

        // No chat starts; the server's message comes back in the callback with code 200.
        assertNull(opened);
        JSONObject answer = shell.page.callbackData("cb_chat");
        assertEquals(200, answer.getIntValue("code"));
        assertEquals("客服已下线", answer.getString("result"));
    }

    @Test
    public void withoutASignedInUserTheLoginPageOpens() throws Exception {
        // Set up before the shell; with no signIn the bridge call must start LoginActivity.
        LoginTestSupport.setUp();
        shell = new ShellChat();
        ChatBackend.Shop shop = shell.chat.shop("shop-login-1", "二号店", 3_100_031L);

        Intent opened = call("openShop", new JSONObject().fluentPut("shopId", shop.shopId).fluentPut("openShopDto", page("/shop")));

        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
    }
}
