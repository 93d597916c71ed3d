/*
 * Drives the SDK's login() with the carrier one-key service plugged in, and checks which page it
 * opens. Each test rebuilds the SDK through LoginTestSupport.setUp, resets the static login flags,
 * calls login() from a bare host activity, and follows the activity started from it with
 * LoginTestSupport.started. The first test shapes the outcome through the shadow TelephonyManager;
 * the second leaves it untouched.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.CarrierOneKeyLoginService;
import com.cyroza.ecmall.business.login.ui.activity.OneKeyLoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * One-key login: the backend offers it and the carrier stand-in pre-fetches the SIM's
 * number, so login() opens the one-key page with the masked number; the carrier grants no token,
 * and "other login" leads to the ordinary login page.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @After
    public void tearDown() {
        // serviceOneKeyLoginValidation is a static on LoginManager, so it is cleared after each
        // test to keep it from leaking into later tests in the same process.
        LoginManager.serviceOneKeyLoginValidation = false;
    }

    @Test
    public void oneKeyPageShowsTheSimNumberAndOtherLoginLeadsToTheLoginPage() throws Exception {
        String mobile = LoginTestSupport.newMobile();
        // The number and operator set on the shadow TelephonyManager are what the carrier service
        // reads as the SIM's own. Without them the flow takes the path of the second test.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(mobile);
        shadowOf(telephony).setSimOperator("46000");
        // A fresh CarrierOneKeyLoginService is handed in so that the SDK built here offers one-key
        // login; the third-party row stays off.
        LoginTestSupport.setUp(false, new CarrierOneKeyLoginService());
        GlobalConfig.isLogin = false;
        LoginManager.serviceOneKeyLoginValidation = false;
        // A plain activity serves only as the caller, so the test can read what login() started
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        LoginManager.getLoginManager().login(host);
        // The device fingerprint has an empty part here, so the server check waits a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // started waits until the host has called startActivityForResult, and fails unless the
        // target is OneKeyLoginActivity.
        OneKeyLoginActivity oneKey = LoginTestSupport.started(host, OneKeyLoginActivity.class);
        // The one-key page shows its content in a dialog, so its views are looked up on the latest
        // dialog rather than on the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The masked form keeps the first three and the last four of the eleven digits:
        // 13900000042 is expected as 139****0042.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) dialog.findViewById(R.id.mobile_number_secret_text)).getText().toString());
        // The operator line is expected to show the text the page derives from the SIM operator
        // set on the shadow telephony above.
        assertEquals("中国移动提供认证服务", ((TextView) dialog.findViewById(R.id.mobile_number_operator_type_text)).getText().toString());

        // With the agreement unticked, submitting only shows the agreement prompt.
        dialog.findViewById(R.id.onekey_login_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选并同意"));
        ((CheckBox) dialog.findViewById(R.id.login_agree_check)).setChecked(true);
        dialog.findViewById(R.id.onekey_login_submit).performClick();
        // settle runs the looper for about half a second, giving a refused token time to surface
        // before the test checks that nothing logged in and the listener heard nothing.
        settle();
        assertFalse(GlobalConfig.isLogin);
        assertTrue(LoginTestSupport.results.isEmpty());

        dialog.findViewById(R.id.other_login_tv).performClick();
        LoginActivity login = LoginTestSupport.started(oneKey, LoginActivity.class);
        // getBooleanExtra defaults to true here, so the assertion fails if the extra is missing as
        // well as if it is true.
        assertFalse(login.getIntent().getBooleanExtra("needHandleOneKeyLogin", true));
    }

    @Test
    public void withoutASimTheOrdinaryLoginPageOpens() throws Exception {
        // Nothing sets a number on the shadow TelephonyManager in this test, so the carrier
        // service has no SIM number to pre-fetch.
        LoginTestSupport.setUp(false, new CarrierOneKeyLoginService());
        GlobalConfig.isLogin = false;
        LoginManager.serviceOneKeyLoginValidation = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        LoginManager.getLoginManager().login(host);
        // The device fingerprint has an empty part here, so the server check waits a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        LoginTestSupport.started(host, LoginActivity.class);
        // Besides opening the ordinary page, the manager must report one-key login as not
        // validated.
        assertFalse(LoginManager.getLoginManager().isOneKeyLoginValidate());
    }
}
