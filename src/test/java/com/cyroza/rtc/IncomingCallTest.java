/*
 * Puts a signed-in customer on the receiving end of calls the local server sends over IM, and
 * checks how the SDK rings, rejects, answers busy and times out. The ringing helper waits for the
 * started call screen, then creates the heartbeat service and opens the screen from the intents
 * the SDK queued, service first. Ringing is read off the shadow vibrator. Other tests push a
 * second invite while ringing, hand extraOpt an invite after the user is released, and open the
 * call screen with an empty intent.
 */
package com.cyroza.rtc;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.TransitionActivity;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.privonia.nativ.core.XEngineApplication;

import com.privonia.nativ.core.XEngineApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An invite arriving over IM rings and opens the call screen; rejecting tells the caller; no answer ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class IncomingCallTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    /**
     * Signs the customer in before the invite, since the invite reaches the device over the IM
     * session that signIn opens; returns the call screen after setup has taken it through create,
     * start and resume.
     */
    private GMeetingVideoCallActivity ringing(GMVideoUserInfo guide, GMVideoUserInfo customer) throws Exception {
        signIn(customer);
        invite(guide, customer);

        // the invite arrives over IM: the SDK checks in with a heartbeat, then starts the ringing service and the call screen
        waitFor("the call screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BeatVideoService.class.getName(), service.getComponent().getClassName());
        // Robolectric queues started services without running them; startService creates this one
        // and keeps its controller so endCalls destroys it.
        startService(BeatVideoService.class, service);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(GMeetingVideoCallActivity.class.getName(), screen.getComponent().getClassName());
        return open(GMeetingVideoCallActivity.class, screen).get();
    }

    private static boolean ringing() {
        // The shadow vibrator's state stands for ringing, true only while the SDK keeps the
        // vibrator on.
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void inviteRingsAndRejectingTellsTheCaller() throws Exception {
        GMVideoUserInfo guide = user("guide");
        GMVideoUserInfo customer = user("customer");
        GMeetingVideoCallActivity activity = ringing(guide, customer);
        MeetingBackend backend = backend();

        assertTrue(ringing());
        TextView caller = activity.findViewById(R.id.tv_sponsor_user_name);
        // The shown text doubles as the assertion message, so a failure prints what the name line
        // held.
        assertTrue(caller.getText().toString(), caller.getText().toString().contains("guide"));

        activity.findViewById(R.id.iv_hangup).performClick();
        // Waits for the signal of type 10006 the server stores for the guide, then checks its
        // extra names the customer as the one rejecting.
        waitFor("the rejection", () -> backend.signalsFor(guide.getUid()).stream().anyMatch(s -> s.extraType == 10006));
        MeetingBackend.Signal rejected = backend.signalsFor(guide.getUid()).stream().filter(s -> s.extraType == 10006).findFirst().get();
        // The match is on raw JSON text, e.g. uid 42 must appear as "uid":42, with no space and no
        // quotes around the number.
        assertTrue(rejected.extra, rejected.extra.contains("\"uid\":" + customer.getUid()));
        waitFor("the screen to close", activity::isFinishing);
    }

    @Test
    public void unansweredInviteEndsAfter45Seconds() throws Exception {
        GMeetingVideoCallActivity activity = ringing(user("guide"), user("customer"));

        // the ring runs 45 s from the invite, of which the trip over IM took a little
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(activity.isFinishing());
        // idleFor moves the looper's clock without real waiting: after 40 s the screen is still
        // open, and 6 s more bring it to 46 s, past 45 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondInviteWhileRingingIsAnsweredBusy() throws Exception {
        GMVideoUserInfo customer = user("customer");
        ringing(user("guide"), customer);
        MeetingBackend backend = backend();

        GMVideoUserInfo otherGuide = user("other guide");
        invite(otherGuide, customer);
        // The second caller must get the signal of type 10005 that waitFor's label names the busy
        // answer, and no second call screen may start.
        waitFor("the busy answer", () -> backend.signalsFor(otherGuide.getUid()).stream().anyMatch(s -> s.extraType == 10005));
        // Null because ringing already took the first screen's intent off the queue, so any intent
        // left here would be a new screen.
        assertTrue(shadowOf(app()).peekNextStartedActivity() == null);
    }

    @Test
    public void anInviteWhileBusyBeforeAnyUserIsSetIsHandled() throws Exception {
        signIn(user("customer"));
        GMeetingManager manager = GMeetingManager.getInstance();
        // release(null) drops the user signIn set, so isCurrentLogin is false, here for uid 1;
        // isMeetingUIInit is then set directly for the busy state the test names.
        manager.release(null);
        assertFalse(manager.isCurrentLogin(1L));
        manager.isMeetingUIInit = true;

        GMVideoUserInfo guide = user("guide");
        // Builds by hand the invite JSON that otherwise comes over IM, with 10000 as its
        // signalling type; the test passes as long as extraOpt returns without throwing.
        JSONObject invite = new JSONObject();
        invite.put("extraType", 10000);
        invite.put("groupType", 3);
        invite.put("roomId", 7);
        invite.put("groupId", "group-" + guide.getUid());
        invite.put("caller", JSON.toJSON(guide));
        // with no user the server can't place the busy answer, but the push is handled
        manager.extraOpt(app(), invite.toJSONString(), false);
    }

    @Test
    public void aCallScreenOpenedWithNoCallClosesWithoutBuildingTheCall() throws Exception {
        signIn(user("customer"));
        GMeetingManager.getInstance().isShowNotice = false;
        // The intent carries no call: setup must finish the screen, leave meetingFragment null and
        // start TransitionActivity alone, which the second getNextStartedActivity returning null
        // confirms.
        GMeetingVideoCallActivity activity = open(GMeetingVideoCallActivity.class,
                new Intent(app(), GMeetingVideoCallActivity.class)).get();
        assertTrue(activity.isFinishing());
        assertNull(activity.meetingFragment);
        assertEquals(TransitionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
