/*
 * Runs a full login through the engine's auth module against the local login backend. The test
 * hands the module a fake token exchange, asks it for a token, and fills in and submits the login
 * page that request opens. The exchange records the SCN it gets and answers with tokens derived
 * from it. Those tokens must reach both the waiting callback and the module's stored token.
 */
package com.privonia.nativ.gmauth;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.LoginTestSupport;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LoginBackend;

/**
 * The engine's auth module builds the login SDK when it gets the token exchange; its
 * login() opens the login page, and a finished login hands the SCN to the exchange, whose tokens
 * reach the waiting caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class NativegmauthTest {

    /** The module builds the SDK in release mode, which sets the frame's production switch for the JVM. */
    @org.junit.After
    public void tearDown() {
        // isPrd is a static field, so it is reset after the test and later tests do not see it
        // set.
        com.cyroza.ecmall.frame.app.GFrameApp.isPrd = false;
    }

    @Test
    public void loginOpensTheLoginPageAndHandsTheScnToTheExchange() throws Exception {
        // A fresh mobile number with a known password, so the typed login matches a backend user.
        LoginBackend backend = LoginTestSupport.backend();
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "secret33");
        // Starts logged out, so asking for a token goes through the login page.
        GlobalConfig.isLogin = false;
        NativeContext.sharedInstance().init(XEngineApplication.getApplication());
        // The module is looked up by its protocol interface in the registry that was just set up.
        Nativegmauth module = (Nativegmauth) NativeContext.sharedInstance().getModuleByProtocol(IGMAuth.class);
        // Thread-safe lists, since the callbacks may fill them off the main thread while await
        // polls.
        List<String> exchanged = new CopyOnWriteArrayList<>();
        // as Home does: the exchange is handed over from the current activity
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The fake exchange succeeds with tokens built from the SCN, for example scn "abc" gives
        // "session-of-abc". Refresh always fails with -1 and logout always succeeds.
        module.setTokenExchange(new TokenExchange() {
            @Override
            public void scnExchange(String scn, CallBack callBack) {
                exchanged.add(scn);
                callBack.onResult(0, "session-of-" + scn, "user-of-" + scn);
            }

            @Override
            public void refreshToken(String secretKeyToken, CallBack callBack) {
                callBack.onResult(-1, null, null);
            }

            @Override
            public void logout(CallBack callBack) {
                callBack.onResult(0, null, null);
            }
        });
        // the login CTX carries the version the manifest gives
        String ctx = LoginManager.getLoginManager().getCTX();
        assertTrue(ctx, ctx.contains("|ver-v1.15.22|"));
        List<String> tokens = new CopyOnWriteArrayList<>();
        // The callback gets the code and the token joined by a colon. The no-argument getToken
        // further down returns the stored tokens as JSON.
        module.getToken((code, token) -> tokens.add(code + ":" + token));

        // The login page is started from the activity set up last, so its intent is read from that
        // activity's shadow.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        View page = LoginTestSupport.fragmentView(login, LoginFragment.class);
        type(page, R.id.login_username_edit, mobile);
        type(page, R.id.login_password_edit, "secret33");
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(true);
        tap(page, R.id.login_button);

        await(() -> !tokens.isEmpty());
        String scn = exchanged.get(0);
        // The backend holds a session for the SCN the exchange received, so that SCN came from the
        // real login.
        assertTrue(backend.sessions.containsKey(scn));
        assertEquals("0:session-of-" + scn, tokens.get(0));
        com.alibaba.fastjson.JSONObject stored = com.alibaba.fastjson.JSON.parseObject(module.getToken());
        assertEquals("session-of-" + scn, stored.getString("sessionToken"));
        assertEquals("user-of-" + scn, stored.getString("userToken"));
    }
}
