package com.cyroza.rtc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.MeetingCalling;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.GMeetingVideoCallActivity;
import com.cyroza.rtc.ui.floatvideo.BeatVideoService;
import com.cyroza.rtc.ui.floatvideo.FloatVideoWindowService;
import com.privonia.nativ.gmimchat.ChatSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import localserver.LocalServer;
import localserver.MeetingBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the call tests share: the SDK set up as the app does it (VideoShoppingGuideSdkManager's
 * address, a signed-in user), the meeting-control stand-in, and the other side of a call, which
 * answers through the server as its app would.
 */
final class MeetingTestSupport {

    static final String SERVER_URL = "https://meeting-control.example/meeting-control/";
    private static final AtomicLong ids = new AtomicLong(System.nanoTime() % 1_000_000_000L * 10);

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MeetingBackend backend() throws IOException {
        return LocalServer.shared().part(MeetingBackend.class);
    }

    static GMVideoUserInfo user(String name) {
        return new GMVideoUserInfo().setUid(ids.incrementAndGet()).setUserName(name).setWorkType("");
    }

    /**
     * The user signs in to the chat's IM, which starts the SDK as the app does, so the server's
     * signalling arrives over IM; camera and microphone are granted.
     */
    static void signInToChat(long uid) throws Exception {
        chatLogin(uid);
        floatWindowService();
    }

    /** As {@link #signInToChat}, with the SDK showing its add, goods and beauty buttons and the user's own info. */
    static void signIn(GMVideoUserInfo self) throws Exception {
        chatLogin(self.getUid());
        GMeetingManager manager = GMeetingManager.getInstance();
        manager.init(app(), 0, 3, SERVER_URL, true, false);
        manager.setSelfUserInfo(app(), "scn-" + self.getUid(), self);
        floatWindowService();
    }

    private static void chatLogin(long uid) throws Exception {
        LocalServer.shared();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device's media player knows the ring's length (0.4 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // what a call of an earlier test left behind ends with its heartbeat service
        Robolectric.buildService(BeatVideoService.class).create().destroy();
        GMeetingManager.getInstance().release(app());
        new ChatSession(uid);
        shadowOf(app()).clearStartedServices(); // the IM service the SDK started runs already
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** The host starts the activity of the intent (the test ends it in endCalls). */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The host creates the started service of the intent (the test ends it in endCalls). */
    static <T extends Service> T startService(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        return controller.get();
    }

    /**
     * After a test: its screens and services end as the system would end them, the video room is
     * left, and the timers still running on RxJava's threads stop.
     */
    static void endCalls() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        services.clear();
        GMeetingManager.getInstance().release(app());
        MeetingCalling.destroySharedInstance();
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** The host binds the floating window service for the call screen (Robolectric binds none by itself). */
    static FloatVideoWindowService floatWindowService() {
        Intent intent = new Intent(app(), FloatVideoWindowService.class);
        FloatVideoWindowService service = Robolectric.buildService(FloatVideoWindowService.class, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), FloatVideoWindowService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main thread (its clock too) until the condition holds, while the network answers. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The other user's app: one meeting-control call with a MeetingParams body. */
    static JSONObject post(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + LocalServer.shared().address()
                + "/meeting-control/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject params(int roomId, GMVideoUserInfo user) {
        JSONObject params = new JSONObject();
        params.put("roomId", roomId);
        params.put("userId", user.getUid());
        params.put("user", JSON.toJSON(user));
        params.put("caller", JSON.toJSON(user));
        return params;
    }

    /** The other user's app places a guide call to the users; the answer's room id. */
    static int invite(GMVideoUserInfo caller, GMVideoUserInfo... calleds) throws IOException {
        JSONObject params = new JSONObject();
        params.put("caller", JSON.toJSON(caller));
        params.put("calleds", JSON.toJSON(java.util.Arrays.asList(calleds)));
        params.put("groupId", "group-" + caller.getUid());
        params.put("groupType", 3);
        params.put("callType", 1);
        return post("call/invite", params).getJSONObject("data").getIntValue("roomId");
    }

    /**
     * The signed-in guide places a guide call from the chat and the customer answers: the call
     * screen once it shows the customer's tile.
     */
    static GMeetingVideoCallActivity connectedCall(GMVideoUserInfo customer) throws IOException {
        MeetingBackend backend = backend();
        GMVideoUserInfo guide = GMeetingManager.getInstance().getLoginUserInfo();
        GMeetingManager.getInstance().startGroupCalling(app(), Collections.singletonList(customer), "group-" + guide.getUid(), 1, "", 3);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(GMeetingVideoCallActivity.class.getName(), screen.getComponent().getClassName());
        GMeetingVideoCallActivity activity = open(GMeetingVideoCallActivity.class, screen).get();

        // the invite reaches the customer as the IM signalling 10000
        waitFor("the invite and its room", () -> !backend.signalsFor(customer.getUid()).isEmpty()
                && GMeetingManager.getInstance().mRoomID > 0);
        MeetingBackend.Signal invite = backend.signalsFor(customer.getUid()).get(0);
        assertEquals(10000, invite.extraType);
        int roomId = GMeetingManager.getInstance().mRoomID;
        assertTrue(invite.extra.contains("\"roomId\":" + roomId));

        answer(roomId, customer);
        waitFor("the customer's tile", () -> activity.meetingFragment.entered
                && CardUrlHolder.findLayout(activity.findViewById(R.id.trtc_layout_manager), customer.getUserId()) != null);
        return activity;
    }

    /** The other user answers: enters the meeting and its media joins the video room. */
    static void answer(int roomId, GMVideoUserInfo user) throws IOException {
        post("room/enter", params(roomId, user));
        post("media/join", params(roomId, user));
    }

    private MeetingTestSupport() {
    }
}
