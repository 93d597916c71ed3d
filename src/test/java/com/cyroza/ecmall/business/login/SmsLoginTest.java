/*
 * Tests SMS login. With the static quick-login switch set, LoginActivity shows FastLoginFragment.
 * Before each test, setUp requests a code for a fresh number, so the tests only type a code and
 * submit.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecmall.business.login.ui.fragment.FastLoginFragment;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LoginBackend;

/** SMS login on the quick-login page (quick-login mode). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private LoginBackend backend;
    private View page;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.setUp();
        // The quick-login switch is static. It is set here to make the login page show the
        // quick-login fragment, and cleared in tearDown so it stays out of other tests.
        GlobalApplication_.isQuickLogin = "Y";
        GlobalConfig.isLogin = false;
        mobile = LoginTestSupport.newMobile();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page = LoginTestSupport.fragmentView(activity, FastLoginFragment.class);
        type(page, R.id.fast_login_mobile_number, mobile);
        tap(page, R.id.fast_login_get_code);
        // The code request goes through the backend off the main thread, and its success toast
        // marks the code as recorded.
        await(() -> "短信验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) page.findViewById(R.id.login_agree_check)).setChecked(true);
    }

    @After
    public void tearDown() {
        GlobalApplication_.isQuickLogin = null;
    }

    @Test
    public void codeFromTheSmsLogsIn() throws Exception {
        // The backend keeps the last code sent to each number, which is what a user would read
        // from the SMS.
        String code = backend.lastCode(mobile);
        assertNotNull(code);
        type(page, R.id.fast_login_verify_code, code);
        tap(page, R.id.fast_login_submit);

        await(() -> !LoginTestSupport.results.isEmpty());
        assertTrue(LoginTestSupport.results.get(0).isSuccess);
        // The result must carry the login type 102.
        assertEquals(102, LoginTestSupport.results.get(0).loginType);
        assertTrue(GlobalConfig.isLogin);
        assertTrue(GlobalConfig.getInstance().cookieMap.containsKey("SCN"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String code = backend.lastCode(mobile);
        // Types a code that cannot match the recorded one: a recorded 000000 gives 111111, and
        // anything else gives 000000.
        type(page, R.id.fast_login_verify_code, code.equals("000000") ? "111111" : "000000");
        tap(page, R.id.fast_login_submit);

        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GlobalConfig.isLogin);
        // A refused code must bring no listener result.
        assertTrue(LoginTestSupport.results.isEmpty());
    }
}
