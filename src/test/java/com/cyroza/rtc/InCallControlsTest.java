package com.cyroza.rtc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.model.impl.MeetingCallingImpl;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the controls of a connected guide call, its chat, the cards from the server and the beauty panel. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    @Test
    public void controlsChatCardsAndBeautyPanelWork() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        GMVideoUserInfo customer = user("customer");
        signIn(user("guide"));
        MeetingBackend backend = backend();
        GMeetingVideoCallActivity activity = connectedCall(customer);
        MeetingCallingImpl device = (MeetingCallingImpl) MeetingCalling.sharedInstance(app());

        // mute, camera off and on, switch camera
        activity.findViewById(R.id.ll_mute).performClick();
        assertFalse(((ImageView) activity.findViewById(R.id.iv_mute)).isActivated());
        assertTrue(device.isMicMute());
        activity.findViewById(R.id.ll_oc_camera).performClick();
        assertFalse(device.isCameraOpen());
        activity.findViewById(R.id.ll_oc_camera).performClick();
        assertTrue(device.isCameraOpen());
        activity.findViewById(R.id.iv_switch_camera).performClick();
        assertFalse(device.isFrontCamera());

        // a chat message of the meeting's group comes in over IM and shows in the list
        RTCMessage message = new RTCMessage();
        message.setMsgId("m-" + customer.getUid());
        message.setMsgSeqId(1);
        message.setMsgType(1);
        message.setGroupId(GMeetingManager.getInstance().mGroupId);
        message.setSenderId(customer.getUid());
        message.setSenderName("customer");
        message.setMsgBody("is this in stock?");
        GMeetingManager.getInstance().receiveRtcMessage(message);
        RecyclerView chat = activity.findViewById(R.id.im_recycler_view);
        assertEquals(1, chat.getAdapter().getItemCount());

        // the customer's app shows a goods card: the server sends it to the guide
        JSONObject card = params(GMeetingManager.getInstance().mRoomID, customer);
        JSONObject goods = new JSONObject();
        goods.put("title", "Kettle 1.5 l");
        goods.put("content", "99.00");
        JSONObject data = new JSONObject();
        data.put("extraType", 20000);
        data.put("goods", goods);
        card.put("data", data);
        post("card/send", card);
        MeetingBackend.Signal shown = backend.signalsFor(GMeetingManager.getInstance().getLoginUserInfo().getUid()).stream()
                .filter(s -> s.extraType == 20000).findFirst().get();
        deliver(shown);
        waitFor("the goods card", () -> activity.findViewById(R.id.slide_layout).getVisibility() == View.VISIBLE);
        assertEquals("Kettle 1.5 l", ((TextView) activity.findViewById(R.id.card_subtitle)).getText().toString());

        // the beauty panel lists the server's effects after the "none" item
        activity.findViewById(R.id.beauty_icon).performClick();
        PopupWindow panel = shadowOf(app()).getLatestPopupWindow();
        RecyclerView effects = panel.getContentView().findViewById(R.id.beauty_recycler);
        waitFor("the effects", () -> effects.getAdapter().getItemCount() == backend.effects.size() + 1);
    }

    @Test
    public void minimizedCallShowsTheRunningCallNoticeThatLeadsBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        signIn(user("guide"));
        GMeetingVideoCallActivity activity = connectedCall(user("customer"));
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.iv_rtc_mini).performClick();
        waitFor("the running-call notice", () -> notices.getActiveNotifications().length > 0);

        // the notice leads back to the call screen
        Intent back = shadowOf(notices.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(GMeetingVideoCallActivity.class.getName(), back.getComponent().getClassName());
    }
}
