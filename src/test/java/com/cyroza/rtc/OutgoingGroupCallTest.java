package com.cyroza.rtc;

import android.view.View;

import com.cyroza.rtc.model.GMVideoUserInfo;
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

/** A guide call placed from the chat reaches the other user, connects, and hanging up ends it for both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class OutgoingGroupCallTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    @Test
    public void guideCallConnectsAndHangingUpEndsItOnBothSides() throws Exception {
        GMVideoUserInfo customer = user("customer");
        signIn(user("guide"));
        MeetingBackend backend = backend();

        GMeetingVideoCallActivity activity = connectedCall(customer);
        int roomId = GMeetingManager.getInstance().mRoomID;
        assertTrue(GMeetingManager.getInstance().getVideoStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_media_layout).getVisibility());

        // the guide hangs up: the server ends the meeting for the customer, the guide's screen closes
        activity.findViewById(R.id.ll_hangup).performClick();
        waitFor("the end signal", () -> backend.signalsFor(customer.getUid()).stream().anyMatch(s -> s.extraType == 10003));
        waitFor("the screen to close", activity::isFinishing);
        assertTrue(backend.rooms.get(roomId).destroyTime > 0);
    }
}
