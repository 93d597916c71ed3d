/*
 * Checks how the chat's failure paths reach the user, run under Robolectric with
 * XEngineApplication as the application. Each test builds a fresh ShellChat against the shared
 * local servers, usually signs in its own buyer, registers a shop (and sometimes a guide) in
 * ChatBackend, opens ChatActivity through ShellChat.openChat and then triggers the guide tile, the
 * video-guide start or the order dialog. Outcomes are read from Robolectric's records of the
 * latest toast, the latest dialog and the next started activity.
 */
package com.galrodor.app.c;

import static localserver.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.LoginTestSupport;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.dialog.LogisticsOrderDialog;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.ChatBackend;
import module.gmimchat.R;

/**
 * The error branches of the shell's NavImManager under the chat jobs: the server's message reaches
 * the user, an expired video-guide session logs out and back in, and a cancelled countdown calls
 * nobody.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class ChatDelegateErrorsTest {

    /**
     * Assigned at the start of every test; tearDown closes its engine page.
     */
    private ShellChat shell;

    @After
    public void tearDown() {
        shell.page.close();
    }

    /**
     * Shop chat (type 1) keyed by the shop's orgi; the group id joins the shop id and the user's
     * uid, e.g. "errors-shop-cancel-" plus the uid, so each test gets its own group. It calls
     * shell.uid(), so it needs a signed-in user.
     */
    private ChatInitParame shopChat(ChatBackend.Shop shop) {
        ChatInitParame parame = new ChatInitParame();
        parame.setChatType(1);
        parame.setGroupId("errors-" + shop.shopId + "-" + shell.uid());
        parame.setGroupName(shop.name);
        parame.setShopId(shop.orgi);
        return parame;
    }

    @Test
    public void aStoreWithoutAGuideShowsTheServersMessage() throws Exception {
        shell = new ShellChat().signIn("buyer-no-guide");
        ChatActivity activity = shell.openChat(shopChat(shell.chat.shop("shop-no-guide", "无导购店", 3_300_001L)));

        // No guide was registered for this shop, so the guide tile brings only the server's reply
        // as a toast.
        activity.findViewById(R.id.rlShoppingGuide).performClick();

        await(() -> "暂无导购".equals(ShadowToast.getTextOfLatestToast()));
        // No countdown dialog, or any other dialog, was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCancelledCountdownCallsNobody() throws Exception {
        shell = new ShellChat().signIn("buyer-cancel");
        ChatBackend.Shop shop = shell.chat.shop("shop-cancel", "取消店", 3_300_011L);
        // With a guide registered, the tile opens the countdown dialog instead of an error.
        shell.chat.guide(shop.orgi, 3_300_012L);
        ChatActivity activity = shell.openChat(shopChat(shop));
        activity.findViewById(R.id.rlShoppingGuide).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog countdown = ShadowDialog.getLatestDialog();

        countdown.findViewById(R.id.tvCancel).performClick();
        // Seven seconds is past the countdown, which ChatDelegateTest lets run out in six, so a
        // call would have started by now if the cancel had not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertFalse(countdown.isShowing());
        assertNull(shadowOf(shell.app).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionAtTheGuideTilesLogsOutOpensLoginAndClosesTheChat() throws Exception {
        // Set up before the shell, since this test expects LoginActivity to be started.
        LoginTestSupport.setUp();
        shell = new ShellChat().signIn("buyer-expired");
        // A session token the server does not know, saved so the chat's requests carry it.
        shell.user.setSessionToken("s-ended");
        ConfigStorage.getInstance().saveUserBean(shell.user);
        ChatInitParame parame = shopChat(shell.chat.shop("shop-expired", "过期店", 3_300_021L));
        // With this flag the chat asks for the guide as it opens, so no tap is needed to reach the
        // expired-session reply.
        parame.setVideoShoppingGuide(true);

        ChatActivity activity = shell.openChat(parame);

        // Finishing the chat is the last step of the logout path; the toast and the login screen
        // are checked after it.
        await(activity::isFinishing);
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(shell.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOrderListWithoutASessionShowsTheServersMessage() throws Exception {
        // No signIn here, so no session is set up for the order request.
        shell = new ShellChat();

        new LogisticsOrderDialog.Builder(shell.page.activity(), bean -> {
        }).show();

        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The order dialog stays open after the error toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
