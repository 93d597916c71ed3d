/*
 * Tests the store member flow against the local backend. requestReset walks PasswordResetActivity
 * through its two dialogs, and the new password is read from the backend's last SMS to the stored
 * mobile. logIn then fills StoreMemberLoginActivity with the card, the password and the captcha
 * the backend issued for the app's session cookie. Cards are built from a fresh mobile, so each
 * test has its own member in the shared backend.
 */
package com.cyroza.ecmall.business.login;

import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cyroza.ecmall.business.login.ui.activity.PasswordResetActivity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import localserver.LoginBackend;

/**
 * A store member resets the card's password (the new one comes by SMS to the mobile the
 * store keeps), then logs in with the card number, that password and the captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMemberLoginTest {

    /** Types the card, the password and the captcha the page shows, then taps login. */
    static void logIn(LoginBackend backend, View page, String card, String password) throws Exception {
        type(page, R.id.login_username_edit, card);
        // Waits until the backend holds a captcha for the app's JSESSIONID cookie. String.valueOf
        // turns a cookie that is still missing into the text "null", so the lookup is always given
        // a string.
        await(() -> backend.captchaOf(String.valueOf(GlobalConfig.getInstance().cookieMap.get("JSESSIONID"))) != null);
        type(page, R.id.login_password_edit, password);
        // Types the captcha the backend issued for that same session cookie, as a user would read
        // it off the image.
        type(page, R.id.captcha_code_edit, backend.captchaOf(GlobalConfig.getInstance().cookieMap.get("JSESSIONID")));
        tap(page, R.id.next_button);
    }

    /** Asks for a new password for the card and the phone, confirms, and taps the answer's button. */
    static PasswordResetActivity requestReset(String card, String phone) throws Exception {
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        // The reset page's views sit in the activity layout, so lookups go through its decor view.
        View page = reset.getWindow().getDecorView();
        type(page, R.id.login_username_edit, card);
        // The phone goes into the field with the password-edit id, which this page reuses.
        type(page, R.id.login_password_edit, phone);
        tap(page, R.id.next_button);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The answer dialog may show up only after the request completes, so the test polls until
        // the latest dialog has the confirm button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.my_gome_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_gome_sure).performClick();
        return reset;
    }

    /** A store member with the given check due, whose login with the card has been sent. */
    static StoreMemberLoginActivity storeLogin(LoginBackend backend, String card, String mobile, String check) throws Exception {
        // Clears the static login flag so that a later assertion sees only this login.
        GlobalConfig.isLogin = false;
        // Registers the member with the fixed password the next call logs in with.
        backend.addStoreMember(card, mobile, "store123", check);
        StoreMemberLoginActivity login = Robolectric.buildActivity(StoreMemberLoginActivity.class).setup().get();
        logIn(backend, login.getWindow().getDecorView(), card, "store123");
        return login;
    }

    @Test
    public void newPasswordFromTheSmsLogsTheStoreMemberIn() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        GlobalConfig.isLogin = false;
        String mobile = LoginTestSupport.newMobile();
        // Drops the 139 prefix and puts 88 in front: 13900000042 gives the card 8800000042. The
        // other tests use 89 and 87, which keeps their cards apart.
        String card = "88" + mobile.substring(3);
        backend.addStoreMember(card, mobile, "forgotten", null);

        PasswordResetActivity reset = requestReset(card, mobile);
        // The backend records the new password as the last code sent to the member's mobile.
        String newPassword = backend.lastCode(mobile);
        assertNotNull(newPassword);

        // After a reset the page starts the store login page directly, not for a result, and sets
        // result code 3.
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(StoreMemberLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, shadowOf(reset).getResultCode());
        // The login page is built with the intent the reset page sent.
        StoreMemberLoginActivity login = Robolectric.buildActivity(StoreMemberLoginActivity.class, next).setup().get();
        logIn(backend, login.getWindow().getDecorView(), card, newPassword);

        await(login::isFinishing);
        // A successful store login finishes with result code 106, and the result intent carries a
        // LoginResult of type 201.
        assertEquals(106, shadowOf(login).getResultCode());
        LoginResult result = (LoginResult) shadowOf(login).getResultIntent().getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
        assertEquals(201, result.loginType);
        assertTrue(GlobalConfig.isLogin);
        // The global SCN cookie must be one of the backend's open sessions.
        assertTrue(backend.sessions.containsKey(GlobalConfig.getInstance().cookieMap.get("SCN")));
    }

    @Test
    public void shortCaptchaIsRefusedBeforeAnyRequestAndAWrongPasswordShowsTheReason() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        GlobalConfig.isLogin = false;
        String mobile = LoginTestSupport.newMobile();
        String card = "89" + mobile.substring(3);
        backend.addStoreMember(card, mobile, "rightpass", null);
        StoreMemberLoginActivity login = Robolectric.buildActivity(StoreMemberLoginActivity.class).setup().get();
        View page = login.getWindow().getDecorView();
        type(page, R.id.login_username_edit, card);
        type(page, R.id.login_password_edit, "rightpass");
        // A two-character captcha is refused before any request, so the toast is checked at once.
        type(page, R.id.captcha_code_edit, "12");
        tap(page, R.id.next_button);
        assertEquals(login.getString(R.string.input_check_code_login), ShadowToast.getTextOfLatestToast());

        // The same page is reused, and logIn retypes every field, including the captcha the
        // backend issued.
        logIn(backend, page, card, "wrongpass");
        await(() -> "会员卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the page open.
        assertFalse(login.isFinishing());
        assertFalse(GlobalConfig.isLogin);
    }

    @Test
    public void aPhoneTheStoreDoesNotKeepLeadsToRetrievingThePassword() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String mobile = LoginTestSupport.newMobile();
        String card = "87" + mobile.substring(3);
        backend.addStoreMember(card, mobile, "unchanged", null);
        // A second fresh number is passed as the phone, so it cannot match the mobile the store
        // keeps.
        PasswordResetActivity reset = requestReset(card, LoginTestSupport.newMobile());

        assertEquals(RetrievePasswordStep2Activity.class.getName(),
                shadowOf(reset).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The card's password stays unchanged because no reset took place.
        assertEquals("unchanged", backend.storeMembers.get(card).password);
    }
}
