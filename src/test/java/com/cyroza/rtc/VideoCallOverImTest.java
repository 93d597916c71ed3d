package com.cyroza.rtc;

import android.content.Intent;

import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video call between two users with its signalling over the local IM server (the
 * chat's IMStatusManager hands each pass-through message to GMeetingManager.extraOpt), with the
 * SDK set up by the chat's IM login alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class VideoCallOverImTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    @Test
    public void inviteOverImIsAnsweredAndTheCallEndsWhenTheCallerHangsUp() throws Exception {
        GMVideoUserInfo guide = user("guide");
        GMVideoUserInfo customer = user("customer");
        signInToChat(customer.getUid());
        MeetingBackend backend = backend();

        // the guide's app calls the customer: the invite comes over IM and the call screen rings
        int roomId = invite(guide, customer);
        waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(GMeetingVideoCallActivity.class.getName(), screen.getComponent().getClassName());
        GMeetingVideoCallActivity activity = open(GMeetingVideoCallActivity.class, screen).get();

        // the customer answers; the guide's media is in the room
        activity.findViewById(R.id.iv_dialing).performClick();
        post("media/join", params(roomId, guide));
        waitFor("the answer", () -> backend.rooms.get(roomId).joined().contains(customer.getUid()));
        waitFor("the guide's tile", () -> activity.meetingFragment.entered
                && CardUrlHolder.findLayout(activity.findViewById(R.id.trtc_layout_manager), guide.getUserId()) != null);
        assertTrue(GMeetingManager.getInstance().isBusyLine());

        // the guide hangs up: the end of the meeting comes over IM and closes the screen
        post("call/hangup", params(roomId, guide));
        waitFor("the screen to close", activity::isFinishing);
    }
}
