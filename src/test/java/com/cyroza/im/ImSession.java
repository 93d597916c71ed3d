package com.cyroza.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.cyroza.im.constants.Platform;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.inner.XResult;

import org.robolectric.Robolectric;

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

    final Application app = RuntimeEnvironment.getApplication();
    final ImBackend server;
    /** Listener events: the type, and for connection events (3) "3:state". */
    final List<String> events = new CopyOnWriteArrayList<>();

    ImSession() throws Exception {
        server = LocalServer.shared().part(ImBackend.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "im-test-device");
        IMService service = Robolectric.setupService(IMService.class);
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
