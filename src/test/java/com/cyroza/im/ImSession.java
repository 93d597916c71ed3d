package com.cyroza.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.constants.Platform;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IMMessageListener;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.inner.XResult;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.ImBackend;
import localserver.LocalServer;

/**
 * Test helper: the app's IM SDK logged in to the local IM server the way the app does it (doInit,
 * doParam, connect), with the IM service bound in-process, and the listener events it hears.
 */
final class ImSession {

    static final String PREFIX = "https://im-platform.example/";

    /**
     * The IM service, one for the JVM like the SDK's singletons that talk to it (in the app it
     * lives in its own process, across the app's activities).
     */
    private static IMService service;

    final Application app = RuntimeEnvironment.getApplication();
    final ImBackend server;
    /** Listener events: the type, and for connection events (3) "3:state". */
    final List<String> events = new CopyOnWriteArrayList<>();

    ImSession() throws Exception {
        server = LocalServer.shared().part(ImBackend.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "im-test-device");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (service == null) {
            service = Robolectric.setupService(IMService.class);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        IMManager.getManager().doInit(app, false);
        IMManager.getManager().setIMListener((type, result) -> events.add(type == 3
                ? type + ":" + ((XResult) result).getState() : String.valueOf(type)), 3, 9, 19, 35, 42);
    }

    /** Logs the user in with the token and connects. */
    ImSession login(long uid, String token) {
        IMManager.getManager().doParam(uid, "im-test", PREFIX, token, Long.MAX_VALUE, Platform.MOBILE, new IMClientExtra());
        IMManager.getManager().connect();
        return this;
    }

    /** Logs a new user in and waits until the link is up. */
    ImSession connect(long uid) throws InterruptedException {
        login(uid, server.register(uid));
        if (!await(() -> events.contains("3:" + ConnectState.CONNECT_SUCCESS.ordinal()))) {
            throw new AssertionError("not connected: " + events);
        }
        return this;
    }

    /** Messages the message listener heard, sent ("out") and received ("in"). */
    final List<XMessage> sent = new CopyOnWriteArrayList<>();
    final List<XMessage> received = new CopyOnWriteArrayList<>();

    {
        IMManager.getManager().setIMMessageListener(new IMMessageListener<XMessage>() {
            @Override
            public void newMessageComing(int type, XMessage message) {
                received.add(message);
            }

            @Override
            public void sendOutMessage(int type, XMessage message) {
                sent.add(message);
            }
        });
    }

    /** A text message from the logged-in user to the group. */
    static XMessage text(String groupId, String body) {
        XMessage message = XMessage.createSendMessage(1);
        message.setGroupId(groupId);
        message.setGroupType(1);
        message.setMsgBody(body);
        return message;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
