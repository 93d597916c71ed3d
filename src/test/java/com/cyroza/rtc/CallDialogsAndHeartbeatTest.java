/*
 * Tests, against a local MeetingBackend through MeetingTestSupport helpers, the dialogs a call
 * screen raises when it is minimized without overlay permission. Each test signs in a guide,
 * connects a call with a customer, and drives the permission dialog and the running-call notice as
 * started activities. The heartbeat is checked by starting the service the call started, then
 * waiting until the backend records a beat for the guide. endCalls runs after every test, so no
 * call carries over into the next one.
 */
package com.cyroza.rtc;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import localserver.MeetingBackend;

import static com.cyroza.rtc.MeetingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating-window permission and the running-call notice dialogs; the heartbeat while in a room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class CallDialogsAndHeartbeatTest {

    @After
    public void endCalls() {
        MeetingTestSupport.endCalls();
    }

    /** Minimizing a connected call without the overlay permission opens the permission dialog. */
    private ActivityController<FloatPermissionDialogActivity> minimizeWithoutPermission(GMeetingVideoCallActivity call) {
        // With overlays refused, the mini button cannot float the call and starts the permission
        // dialog activity instead.
        ShadowSettings.setCanDrawOverlays(false);
        call.findViewById(R.id.iv_rtc_mini).performClick();
        Intent dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals(FloatPermissionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog activity is built from the Intent the call started, so it opens as the app
        // would open it.
        return open(FloatPermissionDialogActivity.class, dialog);
    }

    @Test
    public void grantingTheOverlayClosesTheDialogWhileTheHeartbeatRuns() throws Exception {
        GMVideoUserInfo guide = user("guide");
        signIn(guide);
        MeetingBackend backend = backend();
        GMeetingVideoCallActivity call = connectedCall(user("customer"));

        // the heartbeat service started with the call beats while the room is set
        Intent beat = shadowOf(app()).getNextStartedService();
        assertEquals(BeatVideoService.class.getName(), beat.getComponent().getClassName());
        // Robolectric records started services without running them, so the test starts this one
        // from the recorded Intent.
        startService(BeatVideoService.class, beat);
        // The beat reaches the backend asynchronously, so the test waits until the guide's uid
        // appears in its heartbeats.
        waitFor("a heartbeat", () -> backend.heartbeats.containsKey(guide.getUid()));

        ActivityController<FloatPermissionDialogActivity> controller = minimizeWithoutPermission(call);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("浮窗权限未获取", shadowOf(dialog).getTitle().toString());
        // The positive button sends the user to the system overlay settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());

        // the user allows the overlay and comes back
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands in for returning from settings; the dialog rechecks the
        // permission and finishes now that it is granted.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingFromTheRunningCallNoticeEndsTheCall() throws Exception {
        GMVideoUserInfo customer = user("customer");
        signIn(user("guide"));
        MeetingBackend backend = backend();
        GMeetingVideoCallActivity call = connectedCall(customer);
        // Notifications are turned off as well, so the call can neither float nor post a notice.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        // the permission dialog is dismissed: with neither overlay nor notices the running-call notice shows
        minimizeWithoutPermission(call);
        // Cancelling the permission dialog leads to the running-call notice. Other activities may
        // have been started before it, so the loop below skips until it finds that one.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent notice = shadowOf(app()).getNextStartedActivity();
        while (notice != null && !NotificationDialogActivity.class.getName().equals(notice.getComponent().getClassName())) {
            notice = shadowOf(app()).getNextStartedActivity();
        }
        assertTrue(notice != null);
        open(NotificationDialogActivity.class, notice);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您有正在进行中视频语音通话", shadowOf(dialog).getMessage().toString());

        // "退出" leaves the call: the customer is told the meeting is over
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both effects arrive asynchronously, so each is waited for: first the signal with
        // extraType 10003 to the customer, then the call screen finishing.
        waitFor("the end signal", () -> backend.signalsFor(customer.getUid()).stream().anyMatch(s -> s.extraType == 10003));
        waitFor("the call screen to close", call::isFinishing);
    }
}
