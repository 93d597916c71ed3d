package com.galrodor.app.c.view.activity;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.LoginTestSupport;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.EnginePage;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;
import com.privonia.nativ.store.StoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import localserver.AppBackend;
import localserver.ImBackend;
import localserver.LocalServer;
import localserver.LoginBackend;

import static com.galrodor.app.c.view.activity.HomeHost.await;
import static com.galrodor.app.c.view.activity.HomeHost.hasEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Login by token exchange, logout, and the unread count reaching the pages, through Home as the
 * app joins them: the login SDK's SCN goes to Home's exchange at the app backend, and Home hands
 * the user on to the pages, the chat's IM and push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.ScriptLog.class)
public class HomeLoginTest {

    private HomeHost host;
    private AppBackend backend;
    private ActivityController<HomeActivity> home;
    /** The "mine" tab's page, where the page asks for the login. */
    private XEngineWebView minePage;

    @BeforeClass
    public static void servers() throws Exception {
        HomeHost.servers();
    }

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
        backend = LocalServer.shared().part(AppBackend.class);
        GlobalConfig.isLogin = false;
        home = host.home();
        minePage = XWebViewPool.sharedInstance().getTabWebView(3);
    }

    /** The auth module builds the login SDK in release mode, which sets the frame's production switch for the JVM. */
    @After
    public void tearDown() {
        GFrameApp.isPrd = false;
    }

    /** The page asks for the token; the user logs in on the login page that opens. */
    private LoginBackBean logIn(String password) throws Exception {
        String mobile = LoginTestSupport.newMobile();
        LocalServer.shared().part(LoginBackend.class).addUser(mobile, password);
        new EnginePage(minePage).call("com.privonia.jsi.gmauth.getToken", "{\"callbackId\":\"tokenAnswer\"}");
        Intent opened = HomeHost.started(LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, opened).setup();
        LoginActivity login = controller.get();
        View page = LoginTestSupport.fragmentView(login, LoginFragment.class);
        LoginTestSupport.logIn(page, mobile, password);
        assertTrue(await(() -> ConfigStorage.getInstance().getUserBean() != null));
        // the login page closes itself; the device then destroys it
        assertTrue(await(login::isFinishing));
        controller.pause().stop().destroy();
        LoginBackBean user = ConfigStorage.getInstance().getUserBean();
        assertEquals(mobile, user.getCustomerUser().getPhoneNum());
        return user;
    }

    @Test
    public void aFinishedLoginIsExchangedStoredAndHandedOnAndLogoutUndoesIt() throws Exception {
        LoginBackBean user = logIn("secret71");
        long id = user.getCustomerUser().getId();
        String session = user.getSessionToken();

        // the app backend's session is the one the auth module keeps and the page gets
        assertEquals(id, backend.userOf(session).id);
        assertEquals(session, StoreUtils.get(Nativegmauth.SECRET_KEY_TOKEN, null));
        assertTrue(await(() -> HomeHost.scripts(minePage).stream().anyMatch(s -> s.contains("tokenAnswer") && s.contains(session))));
        // every page hears of the login
        for (int tab = 0; tab < 4; tab++) {
            assertTrue(hasEvent(XWebViewPool.sharedInstance().getTabWebView(tab), NativeBroadcast.HANDLER, "GMJLogin_Event", "success"));
        }
        // the chat logs in to IM as the same user, push binds this device to the user
        ImBackend im = LocalServer.shared().part(ImBackend.class);
        assertTrue(await(() -> IMManager.getManager().isConnected() && im.isOnline(id)));
        assertTrue(await(() -> JPushInterface.getRegistrationID(host.app).equals(backend.pushCodes.get(String.valueOf(id)))));

        new EnginePage(minePage).call("com.privonia.jsi.gmauth.appLogout", "{\"callbackId\":\"logoutAnswer\"}");

        assertTrue(await(() -> hasEvent(minePage, NativeBroadcast.HANDLER, "GMJLogout_Event", "success")));
        assertNull(ConfigStorage.getInstance().getUserBean());
        assertNull(ConfigStorage.getInstance().getIMTokenBean());
        assertNull(StoreUtils.get(Nativegmauth.SECRET_KEY_TOKEN, null));
        assertTrue(await(() -> !backend.pushCodes.containsKey(String.valueOf(id))));
        assertTrue(await(() -> !im.isOnline(id)));
        assertTrue(HomeHost.scripts(minePage).stream().anyMatch(s -> s.contains("logoutAnswer") && s.contains("YES")));
    }

    @Test
    public void unreadMessagesReachThePagesAsTheirCount() throws Exception {
        long id = logIn("secret72").getCustomerUser().getId();
        ImBackend im = LocalServer.shared().part(ImBackend.class);
        assertTrue(await(() -> IMManager.getManager().isConnected() && im.isOnline(id)));
        long peer = id + 900_000;
        ImBackend.Group chat = im.group("unread-" + id, 1, 0, id, peer);

        for (String text : new String[]{"到货了吗", "在吗"}) {
            im.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("unread-" + id + "-" + text).setMsgType(1).setMsgBody(text)
                    .setSenderId(peer).setGroupId(chat.groupId).setGroupType(1).build());
        }

        XEngineWebView homePage = XWebViewPool.sharedInstance().getTabWebView(0);
        assertTrue(await(() -> hasEvent(homePage, NativeBroadcast.HANDLER, "GMJ_NewMsg_Received", "2")));
        assertFalse(hasEvent(homePage, NativeBroadcast.HANDLER, "GMJ_NewMsg_Received", "3"));
    }
}
