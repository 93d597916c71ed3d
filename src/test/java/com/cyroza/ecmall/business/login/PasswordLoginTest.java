/*
 * Tests password login against the local backend. setUp registers a user with a fresh number,
 * opens LoginActivity and takes the LoginFragment's view. Each test types into that view, then
 * watches toasts, the listener's lists and the backend's sessions.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.settle;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LoginBackend;

/** Password login on the login page's first tab. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    /**
     * The backend is shared, and its users and sessions outlive a single test, which is why each
     * test gets a new number.
     */
    private LoginBackend backend;
    /**
     * Root view of the LoginFragment, found after fragmentView has idled the main looper.
     */
    private View page;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.setUp();
        mobile = LoginTestSupport.newMobile();
        // The user's password: the first test types exactly this, the second something else.
        backend.addUser(mobile, "secret11");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page = LoginTestSupport.fragmentView(activity, com.cyroza.ecmall.business.login.ui.fragment.LoginFragment.class);
        GlobalConfig.isLogin = false;
    }

    @Test
    public void rightPasswordLogsInAndHandsTheCookiesToTheListener() throws Exception {
        type(page, R.id.login_username_edit, mobile);
        type(page, R.id.login_password_edit, "secret11");
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(true);
        tap(page, R.id.login_button);

        // The login request runs off the main thread, so the test polls until the listener records
        // a result.
        await(() -> !LoginTestSupport.results.isEmpty());
        assertTrue(LoginTestSupport.results.get(0).isSuccess);
        assertTrue(GlobalConfig.isLogin);
        assertTrue(LoginTestSupport.cookies.get(0).containsKey("SCN"));
        // The SCN cookie handed to the listener must be a key of the backend's session map, that
        // is, a session the server really opened.
        assertTrue(backend.sessions.containsKey(LoginTestSupport.cookies.get(0).get("SCN")));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        type(page, R.id.login_username_edit, mobile);
        type(page, R.id.login_password_edit, "wrong-one");
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(true);
        tap(page, R.id.login_button);

        // Waits for the toast carrying the backend's error text instead of a listener result,
        // which must never arrive.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GlobalConfig.isLogin);
        assertTrue(LoginTestSupport.results.isEmpty());
    }

    @Test
    public void emptyFieldOrUntickedAgreementIsRefusedBeforeAnyRequest() throws Exception {
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(true);
        type(page, R.id.login_username_edit, mobile);
        // With only the name typed, the page refuses at once, so the toast is checked without
        // waiting.
        tap(page, R.id.login_button);
        assertEquals(page.getContext().getString(R.string.login_non_password), ShadowToast.getTextOfLatestToast());

        type(page, R.id.login_password_edit, "secret11");
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(false);
        tap(page, R.id.login_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选并同意"));

        // Gives any stray request time to finish before asserting that no result and no session
        // exist for this number.
        settle();
        assertTrue(LoginTestSupport.results.isEmpty());
        assertFalse(backend.sessions.values().stream().anyMatch(user -> user.mobile.equals(mobile)));
    }
}
