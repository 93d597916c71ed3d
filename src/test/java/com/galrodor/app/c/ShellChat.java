package com.galrodor.app.c;

import static localserver.Replies.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.cyroza.im.IMService;
import com.cyroza.im.manager.IMManager;
import com.galrodor.app.c.dto.CustomerUserBean;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.EnginePage;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppBackend;
import localserver.ChatBackend;
import localserver.ImBackend;
import localserver.LocalServer;

/**
 * Test helper: the chat as the shell installs it in HomeActivity.initIM
 * ({@code NavImManager.getInstance().init()}, then registerIM) under an engine page, and a user who signed
 * in at the app backend by SCN and, as HomeActivity.scnExchange goes on, is stored, handed to the chat
 * and logged in to the local IM server through the chat's getImTokent (NavImManager.getImToken).
 */
final class ShellChat {

    /** The IM service, one for the JVM (in the app it runs in its own process). */
    private static IMService service;

    final Application app = RuntimeEnvironment.getApplication();
    final ImBackend im;
    final ChatBackend chat;
    final AppBackend appBackend;
    final EnginePage page;
    LoginBackBean user;

    ShellChat() throws Exception {
        LocalServer server = LocalServer.shared();
        im = server.part(ImBackend.class);
        chat = server.part(ChatBackend.class);
        appBackend = server.part(AppBackend.class);
        // the device's runtime sets it; TokenInterceptor sends it as the User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "shell-chat-device");
        if (service == null) {
            service = Robolectric.setupService(IMService.class);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        NetworkMaster.init(app, "PROD");
        EnginePage.startEngine();
        page = EnginePage.open();
        NavImManager.getInstance().init();
        NavImManager.getImSdkInstance().registerIM(page.activity());
    }

    /** Signs a new user in (SCN exchange at the app backend) and logs the chat in to IM. */
    ShellChat signIn(String nickname) throws Exception {
        String scn = appBackend.issueScn(nickname, "13800000000");
        AtomicReference<BaseResp<LoginBackBean>> reply = new AtomicReference<>();
        NetworkMaster.getInstance().getCommonService().postLogin(Collections.singletonMap("scn", scn), new ServiceCallback<BaseResp<LoginBackBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBackBean> response) {
                reply.set(response);
            }

            @Override
            public void onError(ApiException error) {
                throw new AssertionError(error.getMessage());
            }

            @Override
            public void onInvalid() {
                throw new AssertionError("invalid");
            }
        });
        await(() -> reply.get() != null);
        user = reply.get().getData();
        ConfigStorage.getInstance().saveUserBean(user);
        CustomerUserBean customer = user.getCustomerUser();
        NavImManager.getImSdkInstance().setCurrentUserInfo(String.valueOf(customer.getId()), customer.getUserKey(),
                customer.getNickname(), customer.getAvatar(), user.getUserToken(), user.getSessionToken());
        NavImManager.getImSdkInstance().getImTokent();
        await(() -> IMManager.getManager().isConnected() && im.isOnline(uid()));
        return this;
    }

    /** The signed-in user's id, which is also the IM user's. */
    long uid() {
        return user.getCustomerUser().getId();
    }

    /** The chat screen as the module opens it (IMSdkManager.startChatActivity). */
    ChatActivity openChat(ChatInitParame parame) {
        IMSdkManager.getInstance().startChatActivity(parame);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }
}
