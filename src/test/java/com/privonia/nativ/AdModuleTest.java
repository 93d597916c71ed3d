/*
 * Exercises the ad bridge module through an EnginePage in an XEngineActivity. setUp starts the
 * local server and engine, registers the test on EventBus to collect XEngineMessages and opens the
 * page; tearDown closes the page and unregisters. Tests call bridge methods as the page's script
 * would, idle the main looper so posted work runs, then inspect the latest dialog, the callback
 * script, the next started activity, StoreUtils or the collected messages. The last test queues a
 * full-screen ad in DialogManager to show it waits until the open popup is closed.
 */
package com.privonia.nativ;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.ad.FullAdDialog;
import com.privonia.nativ.ad.Nativead;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.utils.XEngineMessage;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.store.StoreUtils;
import com.privonia.nativ.ui.view.dialog.DialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import nativ.ad.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad popup, the mall choice, and the full-screen ad's countdown and skip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class AdModuleTest {

    /**
     * Messages posted during one test; JUnit makes a new instance per test, so the list starts
     * empty.
     */
    private final List<XEngineMessage> messages = new ArrayList<>();
    private XEngineActivity activity;
    private EnginePage page;

    /**
     * EventBus delivers XEngineMessage posts here between register in setUp and unregister in
     * tearDown.
     */
    @Subscribe
    public void onMessage(XEngineMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() throws Exception {
        // Touched so the shared local server is up before a test points an image url at it.
        LocalServer.shared();
        EnginePage.startEngine();
        EventBus.getDefault().register(this);
        page = EnginePage.open();
        activity = page.activity();
    }

    @After
    public void tearDown() {
        page.close();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs every task queued on the main looper, such as dialog shows and dismissals the bridge
     * posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adPopupRoutesAndCloses() {
        page.call("com.privonia.jsi.ad.showAdDialog", "{\"data\":{\"imgUrl\":\"http://" + System.getProperty("backend")
                + "/ad.png\",\"routerUrl\":\"microapp://com.gm.microapp.mall#/community?from=ad\",\"type\":0},\"callbackId\":\"cb_ad\"}");
        // The dialog is shown from posted work, so the looper must run before ShadowDialog sees
        // it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(page.lastScript(), page.lastScript().contains("window[\"cb_ad\"]({\"code\":0})"));

        dialog.findViewById(R.id.rl_router).performClick();
        Intent started = shadowOf(XEngineApplication.getApplication()).getNextStartedActivity();
        assertEquals(XEngineActivity.class.getName(), started.getComponent().getClassName());
        HistoryModel model = (HistoryModel) started.getSerializableExtra("historyModel");
        assertEquals("file:", model.protocol);
        assertEquals("com.gm.microapp.mall", model.host);
        assertEquals("/community?from=ad", model.fragment);
        assertTrue(started.getBooleanExtra("hideNavbar", false));
        assertTrue(dialog.isShowing());

        // Only the close button dismisses the popup.
        dialog.findViewById(R.id.dialog_ad_img_close).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // without a link the picture shows; only the tap area is hidden
        page.call("com.privonia.jsi.ad.showAdDialog", "{\"data\":{\"imgUrl\":\"http://" + System.getProperty("backend")
                + "/ad.png\"},\"callbackId\":\"cb_ad\"}");
        idle();
        Dialog plain = ShadowDialog.getLatestDialog();
        assertTrue(plain.isShowing());
        assertTrue(plain.findViewById(R.id.dialog_ad_img_ad).isShown());
        assertFalse(plain.findViewById(R.id.rl_router).isShown());
    }

    @Test
    public void setMallStoresTheMallAndPostsTheMessage() {
        page.call("com.privonia.jsi.ad.setMall", "{\"data\":{\"mallId\":\"1001\",\"mallCode\":\"M1001\"},\"callbackId\":\"cb_mall\"}");
        assertEquals("1001", JSON.parseObject((String) StoreUtils.get("galrodorC_Mall", null)).getString("mallId"));
        assertEquals(1, messages.size());
        assertEquals(Nativead.AD_MSG_SET_MALL, messages.get(0).getType());
    }

    @Test
    public void fullScreenAdCountsDownAndSkipsBeforeTheWaitingPopup() throws Exception {
        FullAdDialog.Builder fullAd = new FullAdDialog.Builder(activity).setAdUrl("http://" + System.getProperty("backend") + "/splash.png")
                .setRouterUrl("microapp://com.gm.microapp.home#/");
        // The image itself is not checked here; the popup only has to be on screen first.
        page.call("com.privonia.jsi.ad.showAdDialog", "{\"data\":{\"imgUrl\":\"x\"},\"callbackId\":\"cb_ad\"}");
        Dialog popup = ShadowDialog.getLatestDialog();
        DialogManager.getInstance().showDialog(fullAd, 1);
        idle();
        // one dialog at a time: the full-screen ad waits until the popup is closed
        Dialog full = fullAd.build();
        assertTrue(popup.isShowing());
        assertFalse(full.isShowing());
        popup.findViewById(R.id.dialog_ad_img_close).performClick();
        idle();
        assertTrue(full.isShowing());
        TextView time = full.findViewById(R.id.tv_time);
        // Polls at most 200 times 50 ms, about ten seconds, idling the looper each time so the
        // countdown's posted ticks run, until the label shows a remaining count from 1 to 4.
        for (int i = 0; i < 200 && !time.getText().toString().matches("跳过 [1-4]"); i++) {
            Thread.sleep(50);
            idle();
        }
        // a second after showing, the countdown has moved on from 5
        assertTrue(time.getText().toString(), time.getText().toString().matches("跳过 [1-4]"));
        // Tapping the countdown label skips the ad.
        time.performClick();
        idle(); // the dismissal reaches the dialog manager
        assertFalse(full.isShowing());
    }
}
