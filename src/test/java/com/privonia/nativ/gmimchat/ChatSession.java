package com.privonia.nativ.gmimchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyroza.im.IMService;
import com.cyroza.im.manager.IMManager;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import localserver.ImBackend;
import localserver.LocalServer;

/**
 * Test helper: the chat module as the app starts it (engine registry, Igmimchat.registerIM, the
 * user's info), the user logged in to the local IM server through the module's own login
 * (IMStatusManager.checkIsConnect with the stored IM token), and a screen on top to start chats from.
 */
public final class ChatSession {

    /** The IM service, one for the JVM (in the app it runs in its own process). */
    private static IMService service;

    final Application app = RuntimeEnvironment.getApplication();
    final ImBackend server;
    final Igmimchat chat;
    final long uid;

    public ChatSession(long uid) throws Exception {
        this.uid = uid;
        server = LocalServer.shared().part(ImBackend.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "chat-test-device");
        if (service == null) {
            service = Robolectric.setupService(IMService.class);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        Robolectric.buildActivity(Activity.class).setup();
        NativeContext.sharedInstance().init(app);
        chat = (Igmimchat) NativeContext.sharedInstance().getModuleByProtocol(Igmimchat.class);
        chat.registerIM(app);
        chat.setCurrentUserInfo("gm" + uid, "key" + uid, "user" + uid, "", "token" + uid, "session" + uid);
        IMTokenInfoBean token = new IMTokenInfoBean();
        token.setImUserId(uid);
        token.setAppId("chat-test");
        token.setImToken(server.register(uid));
        token.setTokenExpires(Long.MAX_VALUE);
        ImConfigStorage.getInstance().saveIMTokenBean(token);
        IMStatusManager.getmInstance().checkIsConnect();
        if (!await(() -> IMManager.getManager().isConnected() && server.isOnline(uid))) {
            throw new AssertionError("not connected");
        }
    }

    /** Opens the chat screen the way the module does (IMSdkManager.startChatActivity). */
    ActivityController<ChatActivity> open(ChatInitParame parame) {
        IMSdkManager.getInstance().startChatActivity(parame);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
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
