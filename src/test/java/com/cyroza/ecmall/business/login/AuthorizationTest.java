package com.cyroza.ecmall.business.login;

import static org.junit.Assert.assertNull;
import org.robolectric.shadows.ShadowToast;
import static com.cyroza.ecmall.business.login.LoginTestSupport.await;
import static com.cyroza.ecmall.business.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.authorization.LoginAuthorizationActivity;
import com.cyroza.ecmall.business.login.ui.fragment.LoginFragment;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localserver.LoginBackend;

/**
 * Another app asks by deep link for the user's authorization; the user logs in, the app is
 * checked, and the short token goes back to the caller's callback URI.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

    @Test
    public void loginThenAuthorizeReturnsTheShortTokenToTheCaller() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        // Starts logged out with one-key login validation off, and the screen then opens
        // LoginActivity for a result.
        GlobalConfig.isLogin = false;
        LoginManager.serviceOneKeyLoginValidation = false;
        String mobile = LoginTestSupport.newMobile();
        backend.addUser(mobile, "secret44");
        // Registers partner01 with its display name and package; the link below names the same
        // package.
        backend.apps.put("partner01", new String[]{"伙伴商城", "com.partner.shop"});
        Uri link = Uri.parse("gauth://authorize?appId=partner01&rk=r1&dm=shop.partner.example&ta=" + mobile
                + "&an=%E4%BC%99%E4%BC%B4&package=com.partner.shop&callback=partnershop&v=1");
        LoginAuthorizationActivity auth = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // Runs 100 ms of main-looper time so the startup work that launches the login screen
        // happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Kept so the login result can be delivered against the same request below.
        Intent loginIntent = shadowOf(auth).peekNextStartedActivityForResult().intent;
        LoginActivity login = LoginTestSupport.started(auth, LoginActivity.class);
        View page = LoginTestSupport.fragmentView(login, LoginFragment.class);
        LoginTestSupport.logIn(page, mobile, "secret44");
        await(login::isFinishing);
        // Robolectric does not pass results between activities by itself, so the login's result
        // code and intent are handed over here.
        shadowOf(auth).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        TextView tips = auth.findViewById(R.id.tvLoginAuthTips);
        // The app check has finished once the tips view shows the name registered in the backend.
        await(() -> "伙伴商城".equals(tips.getText().toString()));
        tap(auth.getWindow().getDecorView(), R.id.btnAuth);

        await(auth::isFinishing);
        Intent back = shadowOf(auth).getNextStartedActivity();
        assertEquals("com.partner.shop", back.getPackage());
        // The callback URI uses the link's callback value as its scheme; ar 0 and a c token mark
        // success.
        Uri callback = back.getData();
        assertEquals("partnershop", callback.getScheme());
        assertEquals("0", callback.getQueryParameter("ar"));
        // The token in c maps back on the backend to the user who just logged in.
        assertEquals(mobile, backend.shortTokens.get(callback.getQueryParameter("c")).mobile);
        // Logging in during the flow also leaves the global login flag set.
        assertTrue(GlobalConfig.isLogin);
    }

    @Test
    public void anUnknownAppIsRefusedToTheCallerAndAnIncompleteLinkIsRejected() throws Exception {
        LoginBackend backend = LoginTestSupport.setUp();
        // Starts logged in; the screen is then expected to finish by itself with a refusal.
        GlobalConfig.isLogin = true;
        String ta = LoginTestSupport.newMobile();
        Uri link = Uri.parse("gauth://authorize?appId=stranger&rk=r1&dm=stranger.example&ta=" + ta
                + "&an=x&package=com.stranger&callback=stranger&v=1");
        LoginAuthorizationActivity auth = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        await(auth::isFinishing);
        Uri callback = shadowOf(auth).getNextStartedActivity().getData();
        // An unknown app still gets an answer through its callback: ar 201, an es message and no c
        // token.
        assertEquals("201", callback.getQueryParameter("ar"));
        assertEquals("应用未授权", callback.getQueryParameter("es"));
        assertNull(callback.getQueryParameter("c"));

        // The link has no callback, so the screen shows a parameter error toast and finishes
        // within setup without starting anything.
        Uri noCallback = Uri.parse("gauth://authorize?appId=partner01&rk=r1&dm=d&ta=" + LoginTestSupport.newMobile() + "&an=x&package=p");
        LoginAuthorizationActivity incomplete = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                new Intent(Intent.ACTION_VIEW, noCallback)).setup().get();
        assertTrue(incomplete.isFinishing());
        assertEquals("授权登录参数错误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(incomplete).getNextStartedActivity());

        // a known appId asked for by another package: nothing goes back to that package
        backend.apps.put("partner01", new String[]{"伙伴商城", "com.partner.shop"});
        // Unlike an unknown app, a package mismatch gets no callback at all, not even a refusal
        // code.
        Uri otherPackage = Uri.parse("gauth://authorize?appId=partner01&rk=r1&dm=d&ta=" + LoginTestSupport.newMobile()
                + "&an=x&package=com.stranger&callback=stranger&v=1");
        LoginAuthorizationActivity spoofed = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                new Intent(Intent.ACTION_VIEW, otherPackage)).setup().get();
        await(spoofed::isFinishing);
        assertNull(shadowOf(spoofed).getNextStartedActivity());
    }
}
