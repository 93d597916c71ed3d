/*
 * Drives a connected guide call under Robolectric, with the MeetingTestSupport helpers signing in,
 * placing the call and stepping the main looper until the local server's answers show on screen.
 * One test clicks the call controls and checks the calling device's flags. It then sends and
 * receives chat messages through the local IM backend, has the server push a goods card and opens
 * the beauty panel. A second test minimizes the call to the floating window and follows the
 * running-call notice back. A third builds a lone video tile and checks its click callback.
 */
package com.cyroza.rtc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.impl.MeetingCallingImpl;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.floatvideo.FloatVideoWindowService;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.ui.videolayout.VideoMeetingLayout;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.ImBackend;
import localserver.LocalServer;
import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The controls of a connected guide call, its chat, the cards from the server and the beauty panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class InCallControlsTest {

    @After
    public void endCalls() {
        // Runs after every test, even a failed one, so the manager singleton, the shared calling
        // instance and RxJava's schedulers start afresh for the next test in the same JVM.
        MeetingTestSupport.endCalls();
    }

    @Test
    public void controlsChatCardsAndBeautyPanelWork() throws Exception {
        // Set before connectedCall, so the call screen is built on a device whose package manager
        // reports a camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        GMVideoUserInfo customer = user("customer");
        signIn(user("guide"));
        MeetingBackend backend = backend();
        // connectedCall returns only once the customer has entered the room, joined its media and
        // shows as a tile, so the clicks below act on a live call.
        GMeetingVideoCallActivity activity = connectedCall(customer);
        // The cast assumes sharedInstance hands back the implementation class; its getters are the
        // state each click is checked against.
        MeetingCallingImpl device = (MeetingCallingImpl) MeetingCalling.sharedInstance(app());

        // mute, camera off and on, switch camera
        activity.findViewById(R.id.ll_mute).performClick();
        assertFalse(((ImageView) activity.findViewById(R.id.iv_mute)).isActivated());
        assertTrue(device.isMicMute());
        activity.findViewById(R.id.ll_oc_camera).performClick();
        assertFalse(device.isCameraOpen());
        // A second click on the same control must open the camera again, so the control toggles
        // rather than only closing.
        activity.findViewById(R.id.ll_oc_camera).performClick();
        assertTrue(device.isCameraOpen());
        activity.findViewById(R.id.iv_switch_camera).performClick();
        // One switch must leave isFrontCamera false.
        assertFalse(device.isFrontCamera());

        // the call's chat runs over IM in the chat it came from (the chat screen stores it as it opens the call)
        String groupId = GMeetingManager.getInstance().mGroupId;
        ImBackend im = LocalServer.shared().part(ImBackend.class);
        // Registers the chat group on the local IM server with the guide's and the customer's
        // uids; the send check below reads this group's messages list.
        ImBackend.Group chatGroup = im.group(groupId, 2, 0, GMeetingManager.getInstance().getLoginUserInfo().getUid(), customer.getUid());
        ChatInitParame chat = new ChatInitParame();
        chat.setChatType(2);
        chat.setGroupId(groupId);
        ImConfigStorage.getInstance().saveGuideChatInitParame(chat);
        // The message is looked for in chatGroup, so the saved parameters must carry the same
        // groupId the group was registered under.
        ImConfigStorage.getInstance().saveGuideGroupId(groupId);
        ((EditText) activity.findViewById(R.id.input_body)).setText("do you have it in red?");
        activity.findViewById(R.id.input_send).performClick();
        // waitFor steps the main looper 50 ms at a time for up to 15 s of wall time, giving the IM
        // client time to reach the server.
        waitFor("the message on the server", () -> chatGroup.messages.stream().anyMatch(m -> m.getMsgBody().equals("do you have it in red?")));
        // Pushes a message from the customer to the guide's IM client; with the one sent above,
        // the list must hold exactly two items.
        im.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("m-" + customer.getUid())
                .setMsgType(1).setMsgBody("yes, in red too").setSenderId(customer.getUid()).setGroupId(groupId).setGroupType(2).build());
        RecyclerView list = activity.findViewById(R.id.im_recycler_view);
        waitFor("both messages in the list", () -> list.getAdapter().getItemCount() == 2);

        // the customer's app shows a goods card: the server sends it to the guide
        JSONObject card = params(GMeetingManager.getInstance().mRoomID, customer);
        JSONObject goods = new JSONObject();
        goods.put("title", "Kettle 1.5 l");
        goods.put("content", "99.00");
        JSONObject data = new JSONObject();
        data.put("extraType", 20000);
        data.put("goods", goods);
        card.put("data", data);
        // Posts the card to the server's card/send endpoint as the customer's app; the slide
        // layout turning visible is the sign the guide's screen got it.
        post("card/send", card);
        waitFor("the goods card", () -> activity.findViewById(R.id.slide_layout).getVisibility() == View.VISIBLE);
        // The goods title is what the card shows as its subtitle.
        assertEquals("Kettle 1.5 l", ((TextView) activity.findViewById(R.id.card_subtitle)).getText().toString());

        // the beauty panel lists the server's effects after the "none" item
        activity.findViewById(R.id.beauty_icon).performClick();
        // The panel is a PopupWindow, so its list is reached through the shadow application's
        // latest popup, not through the activity's views.
        PopupWindow panel = shadowOf(app()).getLatestPopupWindow();
        RecyclerView effects = panel.getContentView().findViewById(R.id.beauty_recycler);
        // One item more than backend.effects, e.g. 3 effects on the server give 4 items in the
        // list.
        waitFor("the effects", () -> effects.getAdapter().getItemCount() == backend.effects.size() + 1);
    }

    @Test
    public void minimizedCallShowsTheRunningCallNoticeThatLeadsBack() throws Exception {
        // Overlay drawing is allowed before the call opens, so the minimize click has the
        // permission it needs for the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        signIn(user("guide"));
        GMeetingVideoCallActivity activity = connectedCall(user("customer"));
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // minimized, the call shows in the floating window and as a running-call notice
        activity.findViewById(R.id.iv_rtc_mini).performClick();
        assertTrue(FloatVideoWindowService.isViewAttached);
        waitFor("the running-call notice", () -> notices.getActiveNotifications().length > 0);

        // the notice leads back to the call screen, which takes the place of the window
        Intent back = shadowOf(notices.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(GMeetingVideoCallActivity.class.getName(), back.getComponent().getClassName());
        // Delivers the intent to the already running activity as a new intent instead of starting
        // a second screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, back);
        assertFalse(FloatVideoWindowService.isViewAttached);
    }

    @Test
    public void aFullScreenTileWhoseVideoStopsAsksToLeaveFullScreen() throws Exception {
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Resets Utils' private static lastClickTime to 0 by reflection before the tile is built,
        // so a value left by an earlier test in the same JVM doesn't carry into this one.
        lastClick.setLong(null, 0L);
        List<String> clicked = new ArrayList<>();
        // Only onItemClick records, so the list shows which callback fired and with what uid.
        VideoMeetingLayout tile = new VideoMeetingLayout(app(), null, new VideoMeetingLayout.LayoutFullCallBack() {
            @Override
            public void callback(String uid) {
            }

            @Override
            public void onItemClick(String uid) {
                clicked.add(uid);
            }
        }, "customer-1");
        tile.loadingAndFinish(true);
        tile.setFullShow(true);
        tile.setVideoAvailable(false);
        // After these three calls the list must hold the tile's own uid exactly once, so exactly
        // one onItemClick was made.
        assertEquals(List.of("customer-1"), clicked);
    }
}
