/*
 * Robolectric tests drive GpWebActivity and GPayPassResetActivity against the PayBackend part of
 * the shared LocalServer. openSdkIntent turns a page JSON from PayBackend.openSdkJson into the
 * activity's start intent, and type presses digit buttons on the latest popup. The main looper is
 * idled by hand after each step so posted UI work runs. Tests snapshot backend.gatewayCalls and
 * compare it afterwards to tell whether a request reached the gateway. They also read the web
 * view's last loaded URL, which is where bridge answers land as javascript: URLs.
 */
package com.brividex.gcoin.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.gcoin.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import localserver.LocalServer;
import localserver.PayBackend;

import static localserver.Replies.await;

/**
 * The wallet page from the intent the shell's
 * Iwallet.startPage sends, its JS bridge gpay_gcoin_sdk, and the pay-password reset screen, against
 * the local wallet gateway. The secure keyboard's licence is never granted: password jobs end there.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Toast text shown when the keyboard refuses to produce a password; both password tests look
     * for it.
     */
    private static final String LICENCE_REFUSED = "安全键盘未授权";

    private PayBackend backend;

    @Before
    public void setUp() throws Exception {
        // The server comes from LocalServer.shared(), so tests compare gatewayCalls sizes before
        // and after an action instead of expecting an empty list.
        backend = LocalServer.shared().part(PayBackend.class);
    }


    /** OPEN_SDK_JSONDATA as the shell builds it from the page's wallet.startPage argument. */
    private static Intent openSdkIntent(JSONObject page) {
        // Maps the page's camelCase keys to the intent's snake_case keys and sends an empty device
        // block. The signature is copied as given, so changing userId after signing, as
        // badSignatureClosesThePage does, makes it mismatch.
        JSONObject data = new JSONObject()
                .fluentPut("login_name", page.getString("loginPhone")).fluentPut("user_id", page.getString("userId"))
                .fluentPut("scene", page.getString("scene")).fluentPut("invoke_source", page.getString("source"))
                .fluentPut("app_version", page.getString("version")).fluentPut("signature", page.getString("signature"))
                .fluentPut("device", new JSONObject().fluentPut("ip", "").fluentPut("la", "").fluentPut("lo", ""));
        return new Intent().putExtra(GpWebActivity.OPEN_SDK_JSONDATA, data.toJSONString());
    }

    /** Presses the keys of the secure keyboard on screen. */
    private static void type(String digits) {
        // The keyboard is taken to be the application's most recent popup window; the assertion
        // fails early if it is not showing.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        for (char digit : digits.toCharArray()) {
            // The pad is read again for each digit, and every child whose label equals that digit
            // is clicked. A digit with no matching key is skipped without error, and a child that
            // is not a Button makes the cast throw.
            ViewGroup pad = (ViewGroup) keyboard.getContentView();
            for (int i = 0; i < pad.getChildCount(); i++) {
                if (((Button) pad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    pad.getChildAt(i).performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheSignedPageAndAnswersItsBridge() throws Exception {
        GpWebActivity wallet = Robolectric.buildActivity(GpWebActivity.class,
                openSdkIntent(JSON.parseObject(PayBackend.openSdkJson("wallet-user-1", "13800000001", "home")))).setup().get();
        ShadowWebView web = shadowOf(wallet.wv);
        // The page may load after setup returns, so the test waits for it.
        await(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://" + LocalServer.shared().address() + "/gcoin/h5/index.html?scene=home"));

        GpWebActivity.GpGcoinJS bridge = (GpWebActivity.GpGcoinJS) web.getJavascriptInterface("gpay_gcoin_sdk");
        // The bridge answers by loading javascript:<back_command_name>('<json>') into the web
        // view, here onSdk.
        bridge.get_sdk_info("{\"back_command_name\":\"onSdk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onSdk('{"));
        // Cuts the javascript:onSdk(' prefix and the closing two characters ') to leave only the
        // JSON object.
        JSONObject info = JSON.parseObject(answer.substring("javascript:onSdk('".length(), answer.length() - 2));
        assertEquals("1.15.22", info.getString("app_version"));
        assertEquals("1.1.0", info.getString("sdk_version"));
        assertEquals("00", info.getString("return_code"));

        // the password dialog's keyboard hands out no ciphertext without a licence: the gateway refuses
        // as a web view does, the page's call comes on the bridge's own thread
        Thread call = new Thread(() -> bridge.get_password_auth("{\"back_command_name\":\"onPwd\",\"login_name\":\"13800000001\",\"user_id\":\"wallet-user-1\"}"));
        // Joining the thread only waits for the bridge call itself; idling the looper afterwards
        // lets the dialog and keyboard appear before type looks for them.
        call.start();
        call.join();
        shadowOf(Looper.getMainLooper()).idle();
        type("135790");
        // showedToast searches every toast shown, not only the latest, because the gateway's toast
        // follows this one.
        assertTrue(ShadowToast.showedToast(LICENCE_REFUSED));
        await(() -> "支付密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Even without a ciphertext, the verify request still reached the gateway.
        assertTrue(backend.gatewayCalls.contains("/gcoin/sdk/payPasswordVerify"));
        // The URL is unchanged, so nothing was sent back to onPwd.
        assertEquals(answer, web.getLastLoadedUrl());

        bridge.back_action("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // back_action finishes the wallet once the work it posted has run.
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void badSignatureClosesThePage() {
        // Signed for wallet-user-2 and then given another userId, so the intent's user_id no
        // longer matches its signature.
        JSONObject page = JSON.parseObject(PayBackend.openSdkJson("wallet-user-2", "13800000002", "home")).fluentPut("userId", "wallet-user-9");
        int calls = backend.gatewayCalls.size();

        GpWebActivity wallet = Robolectric.buildActivity(GpWebActivity.class, openSdkIntent(page)).setup().get();

        // The check fails within setup, so no waiting is needed before these assertions.
        assertTrue(wallet.isFinishing());
        assertEquals("验签失败", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the rejected page made no gateway request.
        assertEquals(calls, backend.gatewayCalls.size());
    }

    @Test
    public void payPassResetEndsAtTheKeyboardLicence() throws Exception {
        GpWebActivity wallet = Robolectric.buildActivity(GpWebActivity.class,
                openSdkIntent(JSON.parseObject(PayBackend.openSdkJson("wallet-user-3", "13800000003", "home")))).setup().get();
        await(() -> shadowOf(wallet.wv).getLastLoadedUrl() != null);
        ((GpWebActivity.GpGcoinJS) shadowOf(wallet.wv).getJavascriptInterface("gpay_gcoin_sdk"))
                .pay_password_update("{\"back_command_name\":\"onReset\",\"login_name\":\"13800000003\",\"user_id\":\"wallet-user-3\"}");
        ShadowActivity.IntentForResult opened = shadowOf(wallet).getNextStartedActivityForResult();
        // The bridge opens the reset screen for a result with request code 1003; the test builds
        // that screen from the same intent by hand.
        assertEquals(1003, opened.requestCode);
        GPayPassResetActivity reset = Robolectric.buildActivity(GPayPassResetActivity.class, opened.intent).setup().get();
        View next = reset.findViewById(R.id.btn_next);
        ViewGroup fields = reset.findViewById(R.id.ll_keyboard_container2);
        // Counted after the reset screen is set up, so only the password steps below could change
        // it.
        int calls = backend.gatewayCalls.size();

        type("135790");
        // The first entry goes through the keyboard already showing; the second follows a click on
        // the piv_password field in the second container.
        fields.findViewById(R.id.piv_password).performClick();
        type("123456");
        assertTrue(next.isEnabled());
        next.performClick();
        // 123456 is refused on the client as too simple, and next is disabled until another entry
        // is made.
        assertEquals("您设置的密码过于简单，请重新设置", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isEnabled());

        // Only the second field is retyped, with 246813, before next is pressed again.
        fields.findViewById(R.id.piv_password).performClick();
        type("246813");
        next.performClick();
        assertTrue(ShadowToast.showedToast(LICENCE_REFUSED));
        assertFalse(reset.isFinishing());
        // The refusal came from the keyboard, so the screen stays open and no gateway call was
        // made.
        assertEquals(calls, backend.gatewayCalls.size());
        // The start intent carried an h5_js_str extra from the bridge call.
        assertNotNull(opened.intent.getStringExtra("h5_js_str"));
    }
}
