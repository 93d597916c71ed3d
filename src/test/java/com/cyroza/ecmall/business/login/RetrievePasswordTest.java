/*
 * Covers password retrieval from step 2 onward. The shared submitCode helper opens step 2, has the
 * backend send a code, and types either that code or one that surely differs. The tests then
 * follow step 3 or check the refusal. The successful path hands step 3's result back to step 2 by
 * hand and proves the new password by logging in on the login page.
 */
package com.cyroza.ecmall.business.login;

import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep2Activity;
import com.cyroza.ecmall.business.login.ui.activity.RetrievePasswordStep3Activity;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LoginBackend;

/** Retrieve a password (number, code from the SMS, new password); the new password then counts. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    /** Step 2 with the code for the user's number sent, and the given code typed and submitted. */
    static RetrievePasswordStep2Activity submitCode(LoginBackend backend, String mobile, boolean rightCode) throws Exception {
        RetrievePasswordStep2Activity step2 = Robolectric.buildActivity(RetrievePasswordStep2Activity.class).setup().get();
        // Step 2 lays out its views in the activity itself, so lookups go through the window's
        // decor view.
        View page = step2.getWindow().getDecorView();
        type(page, R.id.checked_phone_num, mobile);
        tap(page, R.id.get_check_phone_code_btn);
        // The code request runs off the main thread; the code exists only once the backend has
        // recorded it for this number.
        await(() -> backend.lastCode(mobile) != null);
        String code = backend.lastCode(mobile);
        // For a wrong code the helper types a value that cannot match: a recorded 000000 gives
        // 111111, and any other code gives 000000.
        type(page, R.id.check_phone_check_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        tap(page, R.id.next_step_check_phone_btn);
        return step2;
    }

    @Test
    public void codeFromTheSmsLetsTheUserSetANewPassword() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "forgotten1");
        RetrievePasswordStep2Activity step2 = submitCode(backend, mobile, true);

        // Once the backend accepts the code, step 2 starts step 3 for a result.
        await(() -> shadowOf(step2).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(step2).getNextStartedActivityForResult().intent;
        assertEquals(RetrievePasswordStep3Activity.class.getName(), next.getComponent().getClassName());
        // Step 3 is built with the intent step 2 sent, so it receives whatever step 2 put into it.
        RetrievePasswordStep3Activity step3 = Robolectric.buildActivity(RetrievePasswordStep3Activity.class, next).setup().get();
        View page3 = step3.getWindow().getDecorView();
        type(page3, R.id.retrieve_password_new_edit, "remembered2");
        tap(page3, R.id.retrieve_password_submit_button);

        await(step3::isFinishing);
        assertEquals(2, shadowOf(step3).getResultCode());
        assertEquals("remembered2", backend.users.get(mobile).password);
        // Robolectric does not route step 3's result back on its own, so the test delivers it to
        // step 2 by hand with the same code, 2.
        shadowOf(step2).receiveResult(next, 2, null);
        // On that result, step 2 sets its own result code to 2 as well.
        assertEquals(2, shadowOf(step2).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loginPage = LoginTestSupport.fragmentView(login, LoginFragment.class);
        // LoginTestSupport.setUp cleared the listener's list, so the first entry awaited next
        // belongs to this login.
        LoginTestSupport.logIn(loginPage, mobile, "remembered2");
        await(() -> !LoginTestSupport.results.isEmpty());
        assertTrue(LoginTestSupport.results.get(0).isSuccess);
    }

    @Test
    public void aWrongCodeShowsTheReasonAndStaysOnTheStep() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "keepthis1");
        RetrievePasswordStep2Activity step2 = submitCode(backend, mobile, false);

        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means step 2 did not move on to step 3.
        assertNull(shadowOf(step2).getNextStartedActivityForResult());
        // The stored password stays as it was registered.
        assertEquals("keepthis1", backend.users.get(mobile).password);
    }
}
