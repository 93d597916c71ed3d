/*
 * Five Robolectric tests share a LoginBackend created in setUp, and each starts logged out.
 * Screens are driven through LoginTestSupport: type and tap act on views by id, await waits for a
 * condition, started returns the activity another one launched, and results collects login
 * outcomes. When a screen starts another for a result, the test builds the child, completes it and
 * hands its result code and intent back to the parent with receiveResult. Verification codes are
 * read from the backend with lastCode, not from the screen.
 */
package com.cyroza.ecmall.business.login;

import org.robolectric.shadows.ShadowToast;
import android.view.KeyEvent;
import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.started;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginForceBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.UpgradeLoginPwdActivity;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.business.login.verification.view.VerificationCodeActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LoginBackend;

/**
 * Binding a mobile after a third-party login, the forced bind of an account without one,
 * and the store member's new login password.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private LoginBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.setUp();
        // A static flag, reset here so no test inherits the login state of another.
        GlobalConfig.isLogin = false;
    }

    @Test
    public void newNumberAfterThirdPartyLoginGetsAnAccountWithThePasswordTyped() throws Exception {
        String mobile = LoginTestSupport.newMobile();
        LoginBindPhoneActivity activity = Robolectric.buildActivity(LoginBindPhoneActivity.class,
                new Intent().putExtra("from", "qq")).setup().get();
        View page = activity.getWindow().getDecorView();
        type(page, R.id.et_gome_user_phone_phone_num, mobile);
        tap(page, R.id.btn_gome_user_phone_get_phone_code);
        // For a number without an account, the password row appears after the code is requested,
        // which is the sign to go on.
        await(() -> page.findViewById(R.id.ll_relevance_phone_password).getVisibility() == View.VISIBLE);
        type(page, R.id.et_gome_user_phone_phone_code, backend.lastCode(mobile));
        type(page, R.id.et_relevance_phone_password, "qq_pass1");
        ((CheckBox) page.findViewById(R.id.new_register_agree_check)).setChecked(true);
        tap(page, R.id.btn_gome_user_phone_complete);

        await(activity::isFinishing);
        // Result code 1 means the bind succeeded.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("qq_pass1", backend.users.get(mobile).password);
        // The SCN cookie now names a live backend session.
        assertTrue(backend.sessions.containsKey(GlobalConfig.getInstance().cookieMap.get("SCN")));
    }

    @Test
    public void accountWithoutMobileMustBindOneBeforeTheLoginCounts() throws Exception {
        String name = "buyer" + LoginTestSupport.newMobile();
        String mobile = LoginTestSupport.newMobile();
        // This account has only a name and no mobile, so its password login is diverted to the
        // forced bind screen.
        backend.addUnboundUser(name, "secret33");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loginPage = LoginTestSupport.fragmentView(login, LoginFragment.class);
        LoginTestSupport.logIn(loginPage, name, "secret33");

        // The bind screen is started for a result after the login request returns, so the test
        // waits for it.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // Kept so the bind result can be delivered against the same request.
        Intent bindIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        LoginForceBindPhoneActivity bind = started(login, LoginForceBindPhoneActivity.class);
        View page = bind.getWindow().getDecorView();
        type(page, R.id.et_gome_user_phone_phone_num, mobile);
        tap(page, R.id.btn_gome_user_phone_get_phone_code);
        await(() -> backend.lastCode(mobile) != null);
        type(page, R.id.et_gome_user_phone_phone_code, backend.lastCode(mobile));
        tap(page, R.id.btn_gome_user_phone_complete);
        await(bind::isFinishing);
        assertEquals(1, shadowOf(bind).getResultCode());
        // No login result yet: the login only counts once the bind result reaches LoginActivity.
        assertTrue(LoginTestSupport.results.isEmpty());

        // Hands result code 1 back to LoginActivity, which then completes the login and records a
        // success.
        shadowOf(login).receiveResult(bindIntent, 1, shadowOf(bind).getResultIntent());
        await(() -> !LoginTestSupport.results.isEmpty());
        assertTrue(LoginTestSupport.results.get(0).isSuccess);
        // The new mobile is now stored on the account that is looked up by name.
        assertEquals(mobile, backend.users.get(name).mobile);
    }

    @Test
    public void storeMemberSetsANewLoginPasswordAfterTheMobileCheck() throws Exception {
        String mobile = LoginTestSupport.newMobile();
        // 66 followed by the mobile without its first three digits, so 13812345678 gives
        // 6612345678.
        String card = "66" + mobile.substring(3);
        // Reuses StoreMemberLoginTest's store login with this card, mobile and 5420; the member
        // record is then read from the backend.
        StoreMemberLoginActivity login = StoreMemberLoginTest.storeLogin(backend, card, mobile, "5420");
        LoginBackend.User member = backend.storeMembers.get(card);

        VerificationCodeActivity verification = started(login, VerificationCodeActivity.class);
        // Typing the code the backend sent leads on to the password upgrade screen, which started
        // returns.
        type(verification.getWindow().getDecorView(), R.id.verification_edit_parent, backend.lastCode(mobile));
        UpgradeLoginPwdActivity upgrade = started(verification, UpgradeLoginPwdActivity.class);
        type(upgrade.getWindow().getDecorView(), R.id.store_login_password_edit, "online77");
        tap(upgrade.getWindow().getDecorView(), R.id.store_member_bind);

        await(upgrade::isFinishing);
        // Result code 106 is passed up the chain by hand, from upgrade to verification and then to
        // login, and each parent finishes on receiving it.
        assertEquals(106, shadowOf(upgrade).getResultCode());
        shadowOf(verification).receiveResult(new Intent(verification, UpgradeLoginPwdActivity.class), 106, shadowOf(upgrade).getResultIntent());
        assertTrue(verification.isFinishing());
        shadowOf(login).receiveResult(new Intent(login, VerificationCodeActivity.class), 106, shadowOf(verification).getResultIntent());
        assertTrue(login.isFinishing());
        // The login result travels as a serializable extra, and loginType 201 is what the store
        // member path reports.
        LoginResult result = (LoginResult) shadowOf(login).getResultIntent().getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
        assertEquals(201, result.loginType);
        // The backend holds the new password, and the member's storeCheck is cleared to null.
        assertEquals("online77", member.password);
        assertNull(member.storeCheck);
    }

    @Test
    public void aKnownNumberBindsOnlyOnceTheAgreementIsTickedAndAsksNoPassword() throws Exception {
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "kept_pass");
        LoginBindPhoneActivity activity = Robolectric.buildActivity(LoginBindPhoneActivity.class,
                new Intent().putExtra("from", "weixin")).setup().get();
        View page = activity.getWindow().getDecorView();
        type(page, R.id.et_gome_user_phone_phone_num, mobile);
        tap(page, R.id.btn_gome_user_phone_get_phone_code);
        // Waits for both a code and a disabled get-code button, so the request has returned before
        // the password row is checked.
        await(() -> backend.lastCode(mobile) != null && !page.findViewById(R.id.btn_gome_user_phone_get_phone_code).isEnabled());
        // A known number keeps its password, so the password row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_relevance_phone_password).getVisibility());
        type(page, R.id.et_gome_user_phone_phone_code, backend.lastCode(mobile));
        tap(page, R.id.btn_gome_user_phone_complete);
        // Without the tick, completing only shows the agreement toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选并同意"));
        // No backend session belongs to this mobile, so the refused attempt logged nobody in.
        assertTrue(backend.sessions.values().stream().noneMatch(user -> mobile.equals(user.mobile)));

        ((CheckBox) page.findViewById(R.id.new_register_agree_check)).setChecked(true);
        tap(page, R.id.btn_gome_user_phone_complete);
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // The existing password is kept, and the SCN session now belongs to this mobile.
        assertEquals("kept_pass", backend.users.get(mobile).password);
        assertEquals(mobile, backend.sessions.get(GlobalConfig.getInstance().cookieMap.get("SCN")).mobile);
    }

    @Test
    public void leavingTheForcedBindLeavesTheUserLoggedOut() throws Exception {
        String name = "buyer" + LoginTestSupport.newMobile();
        backend.addUnboundUser(name, "secret55");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTestSupport.logIn(LoginTestSupport.fragmentView(login, LoginFragment.class), name, "secret55");
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bindIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        LoginForceBindPhoneActivity bind = started(login, LoginForceBindPhoneActivity.class);

        // Back goes straight to onKeyDown, which finishes the bind screen with result code 404.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(bind.isFinishing());
        assertEquals(404, shadowOf(bind).getResultCode());
        shadowOf(login).receiveResult(bindIntent, 404, shadowOf(bind).getResultIntent());
        // On 404, LoginActivity shows the bind failure toast.
        assertEquals("绑定失败了", ShadowToast.getTextOfLatestToast());
        // Lets pending work run before checking that no login result was recorded.
        LoginTestSupport.settle();
        assertTrue(LoginTestSupport.results.isEmpty());
        // Leaving the bind leaves the user logged out.
        assertFalse(GlobalConfig.isLogin);
    }
}
