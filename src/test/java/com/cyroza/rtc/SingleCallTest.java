/*
 * Plays a full 1:1 video call on the receiving side. The friend's app posts call/single to the
 * local server, the SDK opens SingleCallActivity from the invite, and the test answers, drives the
 * in-call controls and hangs up. Each step waits either on server state, the room's joined users
 * and the signals stored for the friend, or on the status and timer text, stepping the main looper
 * through waitFor.
 */
package com.cyroza.rtc;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.model.impl.MeetingCallingImpl;
import com.cyroza.rtc.ui.SingleCallActivity;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A 1:1 video call: answer, the call timer runs, mute, hands-free, switch camera, hang up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class SingleCallTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    @Test
    public void answeredCallRunsItsControlsAndHangsUp() throws Exception {
        GMVideoUserInfo friend = user("friend");
        GMVideoUserInfo self = user("self");
        signIn(self);
        MeetingBackend backend = backend();

        // the friend's app places a 1:1 video call; its invite arrives over IM
        JSONObject call = new JSONObject();
        call.put("caller", JSON.toJSON(friend));
        call.put("calleds", JSON.toJSON(Collections.singletonList(self)));
        // The 1:1 group id joins the two uids with an underscore, caller first, e.g. uids 11 and
        // 12 give "11_12".
        call.put("groupId", friend.getUid() + "_" + self.getUid());
        call.put("groupType", 1);
        call.put("callType", 1);
        // The room id comes back in data.roomId; it is used later to post the friend's media join
        // and to read the room's joined list.
        int roomId = post("call/single", call).getJSONObject("data").getIntValue("roomId");
        waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(SingleCallActivity.class.getName(), screen.getComponent().getClassName());
        SingleCallActivity activity = open(SingleCallActivity.class, screen).get();
        TextView status = activity.findViewById(R.id.tv_callingStatus);
        assertEquals(app().getString(R.string.suc_invite), status.getText().toString());

        // answer; the friend's media is in the room
        activity.findViewById(R.id.iv_dialing).performClick();
        // The friend's media join is posted by the test; the self side joins through the answer
        // click, which the next wait checks on the server.
        post("media/join", params(roomId, friend));
        waitFor("the answer", () -> backend.rooms.get(roomId).joined().contains(self.getUid()));
        // contentEquals compares the CharSequence on screen without turning it into a String.
        waitFor("the connected call", () -> app().getString(R.string.suc_calling).contentEquals(status.getText()));
        TextView timer = activity.findViewById(R.id.tv_timer);
        // Any non-empty timer text counts; the time shown is not checked.
        waitFor("the call timer", () -> timer.getText().length() > 0);

        // the friend entered the video room: the own camera shows in the small view
        MeetingCallingImpl device = (MeetingCallingImpl) MeetingCalling.sharedInstance(app());
        // The device flag is waited on rather than a view, as the camera only opens once the
        // friend is in the room.
        waitFor("the friend in the room", device::isCameraOpen);
        ImageView mute = activity.findViewById(R.id.iv_mute);
        mute.performClick();
        assertFalse(mute.isActivated());
        assertTrue(device.isMicMute());
        activity.findViewById(R.id.iv_handsfree).performClick();
        // One click must leave isHandsFree false.
        assertFalse(device.isHandsFree());
        activity.findViewById(R.id.iv_rtc_switch).performClick();
        assertFalse(device.isFrontCamera());

        // hang up: the friend is told, the screen closes
        activity.findViewById(R.id.iv_close).performClick();
        // The signal of type 10002 stored for the friend is what waitFor's label names the
        // hang-up; the screen closing is checked after it.
        waitFor("the hang-up", () -> backend.signalsFor(friend.getUid()).stream().anyMatch(s -> s.extraType == 10002));
        waitFor("the screen to close", activity::isFinishing);
    }
}
