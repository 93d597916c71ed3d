/*
 * A user logs in through the login page, then LoginManager's autoLogin and logout are called.
 * Their listeners add to copy-on-write lists, so appends and await's polling can run on different
 * threads. The SCN cookie read after login is the key the backend uses in sessions, so the test
 * can check the server side of logout as well as GlobalConfig on the client.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.mobile.login.AutoLoginState;
import com.cyroza.mobile.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LoginBackend;

/**
 * Auto login with the stored session; logout ends it, clears it, turns auto login off and
 * calls the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginLogoutTest {

    @Test
    public void autoLoginUsesTheSessionUntilLogoutEndsIt() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "secret22");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = LoginTestSupport.fragmentView(activity, LoginFragment.class);
        LoginTestSupport.logIn(page, mobile, "secret22");
        // LoginTestSupport.results gains an entry once the login has completed.
        await(() -> !LoginTestSupport.results.isEmpty());
        // Read before logout, because logout removes it from the cookie map.
        String scn = GlobalConfig.getInstance().cookieMap.get("SCN");

        List<AutoLoginState> states = new CopyOnWriteArrayList<>();
        LoginManager.getLoginManager().autoLogin(RuntimeEnvironment.getApplication(), states::add);
        await(() -> !states.isEmpty());
        // While the session is still valid, the first state reported is SUC.
        assertEquals(AutoLoginState.SUC, states.get(0));

        List<Boolean> loggedOut = new CopyOnWriteArrayList<>();
        LoginManager.getLoginManager().logout(RuntimeEnvironment.getApplication(), loggedOut::add);
        await(() -> !loggedOut.isEmpty());
        assertTrue(loggedOut.get(0));
        assertFalse(GlobalConfig.isLogin);
        assertFalse(GlobalConfig.getInstance().cookieMap.containsKey("SCN"));
        // The session key is gone on the backend too, so logout reached the server.
        assertFalse(backend.sessions.containsKey(scn));

        // Read back through GHeaderInfo from the application context after logout.
        assertFalse(GHeaderInfo.isAutoQucikLogin(RuntimeEnvironment.getApplication()));
    }
}
