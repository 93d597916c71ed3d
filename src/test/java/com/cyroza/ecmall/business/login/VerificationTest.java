/*
 * Drives the store-member verification flow from the login screen through the code and phone
 * activities, with the local LoginBackend issuing codes and holding member records. Each step
 * types into a screen's verification_edit_parent and takes the activity that screen starts. Codes
 * come from backend.lastCode for the number that received them. The first test changes the mobile
 * and ends on the password upgrade. The second types a code that cannot match, then checks that
 * nothing moves on and nothing changes on the backend.
 */
package com.cyroza.ecmall.business.login;

import static com.cyroza.ecmall.business.login.LoginTestSupport.started;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static com.cyroza.ecmall.business.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.ui.activity.StoreMemberLoginActivity;
import com.cyroza.ecmall.business.login.ui.activity.UpgradeLoginPwdActivity;
import com.cyroza.ecmall.business.login.verification.view.VerificationCodeActivity;
import com.cyroza.ecmall.business.login.verification.view.VerificationPhoneActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LoginBackend;

/**
 * The verification screens through VerificationBridge. A store member whose mobile must
 * change confirms the old number's code, types the new number, confirms its code, and goes on to
 * the new login password; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Test
    public void oldNumberThenNewNumberAreCheckedByTheirCodes() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String oldMobile = LoginTestSupport.newMobile();
        String newMobile = LoginTestSupport.newMobile();
        // The card number is built from the mobile, so each run gets its own member: a mobile such
        // as 13800001234 loses its first three characters and gives card 7700001234.
        String card = "77" + oldMobile.substring(3);
        StoreMemberLoginActivity login = StoreMemberLoginTest.storeLogin(backend, card, oldMobile, "5440");
        // Read before the flow so the assertion at the end can check the mobile the backend now
        // keeps for this same member.
        LoginBackend.User member = backend.storeMembers.get(card);

        VerificationCodeActivity oldCode = started(login, VerificationCodeActivity.class);
        type(oldCode.getWindow().getDecorView(), R.id.verification_edit_parent, backend.lastCode(oldMobile));
        VerificationPhoneActivity phone = started(oldCode, VerificationPhoneActivity.class);
        View phonePage = phone.getWindow().getDecorView();
        assertEquals("请输入新手机号码", ((TextView) phonePage.findViewById(R.id.verification_msg_des)).getText().toString());
        // The new number is typed and committed on the phone page, and its code goes to newMobile,
        // which is why the next check reads lastCode(newMobile).
        type(phonePage, R.id.verification_edit_parent, newMobile);
        tap(phonePage, R.id.verification_phone_commit);

        VerificationCodeActivity newCode = started(phone, VerificationCodeActivity.class);
        type(newCode.getWindow().getDecorView(), R.id.verification_edit_parent, backend.lastCode(newMobile));
        started(newCode, UpgradeLoginPwdActivity.class);
        assertEquals(newMobile, member.mobile);
        // The SCN cookie kept in GlobalConfig after the last step must name a session the backend
        // holds.
        assertTrue(backend.sessions.containsKey(GlobalConfig.getInstance().cookieMap.get("SCN")));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheMemberStaysOnTheCheck() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        String mobile = LoginTestSupport.newMobile();
        String card = "78" + mobile.substring(3);
        StoreMemberLoginActivity login = StoreMemberLoginTest.storeLogin(backend, card, mobile, "5420");
        VerificationCodeActivity check = started(login, VerificationCodeActivity.class);
        String code = backend.lastCode(mobile);
        // Picks a code that differs from the issued one whatever it is: 000000, unless the issued
        // code is 000000, in which case 111111.
        type(check.getWindow().getDecorView(), R.id.verification_edit_parent, code.equals("000000") ? "111111" : "000000");

        LoginTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no activity was started, the check screen stays open, no login was
        // recorded, and the member's stored password is unchanged.
        assertNull(shadowOf(check).getNextStartedActivityForResult());
        assertFalse(check.isFinishing());
        assertFalse(GlobalConfig.isLogin);
        assertEquals("store123", backend.storeMembers.get(card).password);
    }
}
