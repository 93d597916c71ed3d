package com.cyroza.rtc;

import android.content.Intent;
import android.view.View;

import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a guide call placed from the chat reaches the other user, connects, and hanging up ends it for both. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingGroupCallTest {

    @Test
    public void guideCallConnectsAndHangingUpEndsItOnBothSides() throws Exception {
        GMVideoUserInfo guide = user("guide");
        GMVideoUserInfo customer = user("customer");
        signIn(guide);
        MeetingBackend backend = backend();

        GMeetingManager.getInstance().startGroupCalling(app(), Collections.singletonList(customer), "group-" + guide.getUid(), 1, "", 3);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(GMeetingVideoCallActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<GMeetingVideoCallActivity> controller = Robolectric.buildActivity(GMeetingVideoCallActivity.class, screen).setup();
        GMeetingVideoCallActivity activity = controller.get();

        // the invite reaches the customer as the IM signalling 10000
        waitFor("the invite", () -> !backend.signalsFor(customer.getUid()).isEmpty());
        MeetingBackend.Signal invite = backend.signalsFor(customer.getUid()).get(0);
        assertEquals(10000, invite.extraType);
        int roomId = GMeetingManager.getInstance().mRoomID;
        assertTrue(invite.extra.contains("\"roomId\":" + roomId));

        // the customer answers: the guide's screen shows the customer's video and the call controls
        answer(roomId, customer);
        waitFor("the customer's tile", () -> activity.meetingFragment.entered
                && CardUrlHolder.findLayout(activity.findViewById(com.cyroza.rtc.R.id.trtc_layout_manager), customer.getUserId()) != null);
        assertTrue(GMeetingManager.getInstance().getVideoStatus());
        assertEquals(View.VISIBLE, activity.findViewById(com.cyroza.rtc.R.id.ll_media_layout).getVisibility());

        // the guide hangs up: the server ends the meeting for the customer, the guide's screen closes
        activity.findViewById(com.cyroza.rtc.R.id.ll_hangup).performClick();
        waitFor("the end signal", () -> backend.signalsFor(customer.getUid()).stream().anyMatch(s -> s.extraType == 10003));
        waitFor("the screen to close", activity::isFinishing);
        assertTrue(backend.rooms.get(roomId).destroyTime > 0);
    }
}
