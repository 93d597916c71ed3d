/*
 * Walks the two-fragment registration in NewRegisterActivity against the local backend, reading
 * the SMS code the backend recorded for the number. It then checks the activity's result, the
 * stored password and the session the backend holds afterwards.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecmall.business.login.ui.activity.NewRegisterActivity;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStep1Fragment;
import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepTwoFragment;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LoginBackend;

/** Register in two steps (number and code, then password); the new account is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void codeAndPasswordCreateTheAccountAndLogIn() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        GlobalConfig.isLogin = false;
        String mobile = LoginTestSupport.newMobile();
        NewRegisterActivity activity = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();

        // fragmentView idles the main looper before searching, so the first step's fragment is
        // attached by then.
        View step1 = LoginTestSupport.fragmentView(activity, RegisterStep1Fragment.class);
        type(step1, R.id.new_register_mobile_edit, mobile);
        ((CheckBox) step1.findViewById(R.id.login_agree_check)).setChecked(true);
        tap(step1, R.id.new_register_get_code_button);
        // The code is sent by a request off the main thread, so the test waits until the backend
        // holds one for this number.
        await(() -> backend.lastCode(mobile) != null);
        // The step-two fragment is added later and may not have its view yet. fragmentView would
        // then hand back a null view, so both the fragment and its view are awaited.
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof RegisterStepTwoFragment && fragment.getView() != null));

        View step2 = LoginTestSupport.fragmentView(activity, RegisterStepTwoFragment.class);
        type(step2, R.id.new_register_code_edit, backend.lastCode(mobile));
        type(step2, R.id.new_register_password_edit, "newpass1");
        tap(step2, R.id.new_register_submit_button);

        // A successful registration finishes the activity, and that is what the test waits on.
        await(activity::isFinishing);
        assertEquals(102, shadowOf(activity).getResultCode());
        // The login result comes back under this extra as a Serializable LoginResult.
        LoginResult result = (LoginResult) shadowOf(activity).getResultIntent().getSerializableExtra("JUMP_LOGIN_RESULT_KEY");
        assertTrue(result.isSuccess);
        assertTrue(GlobalConfig.isLogin);
        assertEquals("newpass1", backend.users.get(mobile).password);
        // The SCN cookie the app stored globally must name one of the backend's open sessions.
        assertTrue(backend.sessions.containsKey(GlobalConfig.getInstance().cookieMap.get("SCN")));
    }
}
