/*
 * Drives a payment from the engine page through the cashier against the local pay backend. The
 * page's gmpay.pay call makes the engine activity start GCashierActivity for a result. The test
 * builds that cashier from the same intent, works its list and buttons, then feeds the cashier's
 * result code and intent back to the engine so the page's "cb_pay" callback gets the status.
 * PayBackend holds the orders and records every gateway call, so a test can show whether the
 * cashier queried it at all. The result codes checked here are "1" for a failed payment, "3" for
 * back, cancel or refused input, and "5" for empty input or no stored user.
 */
package com.privonia.nativ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.elvitec.business.cashiersdk.entity.OnlinePayItemResponse;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmpay.IGMPay;
import com.privonia.nativ.gmpay.PayStatusDTO;
import com.privonia.nativ.jsi.view.XEngineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.PayBackend;

import static localserver.Replies.await;

/**
 * The page's gmpay.pay → NativeGMPay.gmPay → the cashier against the local cashier
 * gateway; nothing is paid, the page hears the unpaid result. Cashier side: a caller JSON
 * with a bad signature is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class GmPayTest {

    private PayBackend backend;
    private ActivityController<XEngineActivity> engineController;
    private XEngineActivity engine;
    private EnginePage page;

    @Before
    public void setUp() throws Exception {
        // The backend is a part of the one shared local server, so orders and recorded gateway
        // calls carry over between tests; the tests compare counts instead of expecting an empty
        // list.
        backend = LocalServer.shared().part(PayBackend.class);
        // The engine has to be started before an XEngineActivity is built, since the activity's
        // web view and the gmpay module come from it.
        EnginePage.startEngine();
        engineController = Robolectric.buildActivity(XEngineActivity.class).setup();
        engine = engineController.get();
        page = new EnginePage(engine.getWebView());
    }

    @After
    public void tearDown() {
        engineController.destroy();
    }


    /**
     * Device fields passed with an order to PayBackend.payInfo to build the caller JSON the
     * cashier checks.
     */
    private static JSONObject device() {
        return new JSONObject().fluentPut("orderType", "1").fluentPut("deviceType", "ANDROID")
                .fluentPut("deviceVersion", "ANDROIDMOBILE").fluentPut("deviceSysVersion", "0.0").fluentPut("mobileSysVersion", "robolectric 15");
    }

    /** The page calls gmpay.pay; the cashier NativeGMPay opens for it. */
    private GCashierActivity pay(JSONObject payInfo) {
        // The callbackId "cb_pay" is the key that answer() later uses to read the page's callback
        // data.
        page.call("com.privonia.jsi.gmpay.pay", new JSONObject().fluentPut("data", payInfo).fluentPut("callbackId", "cb_pay").toJSONString());
        // The cashier is started for a result, so it shows up among the activities started for a
        // result, not among the plain ones.
        ShadowActivity.IntentForResult opened = shadowOf(engine).getNextStartedActivityForResult();
        assertEquals(GCashierActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Building the cashier from the very intent the engine sent gives it exactly the extras
        // NativeGMPay put in.
        return Robolectric.buildActivity(GCashierActivity.class, opened.intent).setup().get();
    }

    /** The cashier's result goes back to the engine page, which hands it to the page's callback. */
    private JSONObject answer(GCashierActivity cashier) {
        ShadowActivity closed = shadowOf(cashier);
        // Robolectric does not deliver a finished activity's result on its own, so the cashier's
        // result code and intent are handed to the engine here, which passes them on to the page.
        shadowOf(engine).receiveResult(new Intent(engine, GCashierActivity.class), closed.getResultCode(), closed.getResultIntent());
        return page.callbackData("cb_pay");
    }

    @Test
    public void payListsModesUnfoldsMoreAndEndsUnpaidAtAlipay() throws Exception {
        PayBackend.Order order = backend.placeOrder("pay-user-1", "12.50");
        GCashierActivity cashier = pay(PayBackend.payInfo(order, device()));
        ListView list = cashier.findViewById(R.id.pay_lv);
        // The pay modes arrive from the gateway off the main thread, so the test waits for the
        // three rows before it reads them.
        await(() -> list.getAdapter().getCount() == 3);

        // Alipay (chosen) and WeChat, then the row that holds the "030" modes back
        assertEquals("ALIPAY", ((PayItem) list.getAdapter().getItem(0)).bankCode);
        assertEquals("WEIXINPAY", ((PayItem) list.getAdapter().getItem(1)).bankCode);
        // itemType 1 marks the row that stands for the held-back "030" modes, not a mode of its
        // own.
        assertEquals(1, ((PayItem) list.getAdapter().getItem(2)).itemType);
        // The total label names the chosen mode, Alipay at row 0, and the order's amount 12.50.
        assertEquals("支付宝支付￥12.50", cashier.tv_pay_total.getText().toString());
        // Tapping the fold row swaps it for the held-back modes; with the one held-back UNIONPAY
        // mode the count stays at 3 and row 2 becomes that mode.
        list.performItemClick(null, 2, 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("UNIONPAY", ((PayItem) list.getAdapter().getItem(2)).bankCode);

        // WeChat isn't installed here: nothing is paid and the cashier stays
        list.performItemClick(null, 1, 1);
        // Confirming with WeChat chosen only shows a toast, which is why isFinishing stays false
        // afterwards.
        cashier.rl_confirm.performClick();
        await(() -> "您尚未安装微信，请安装后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashier.isFinishing());

        // Alipay can't reach its app or servers: failed
        list.performItemClick(null, 0, 0);
        cashier.rl_confirm.performClick();
        // With Alipay the cashier finishes by itself, and only then does it have a result to hand
        // back.
        await(cashier::isFinishing);
        JSONObject status = answer(cashier);
        assertEquals("1", status.getString("resultCode"));
        assertEquals("支付失败", status.getString("resultMessage"));
    }

    @Test
    public void aListOfOnlyHeldBackModesShowsTheRowThatUnfoldsThem() throws Exception {
        GCashierActivity cashier = pay(PayBackend.payInfo(backend.placeOrder("pay-user-5", "5.00"), device()));
        ListView list = cashier.findViewById(R.id.pay_lv);
        await(() -> list.getAdapter().getCount() == 3);

        PayItem unionPay = new PayItem();
        unionPay.bankCode = "UNIONPAY";
        unionPay.payModeType = "030";
        OnlinePayItemResponse heldBackOnly = new OnlinePayItemResponse();
        heldBackOnly.payModeList = Collections.singletonList(unionPay);
        // Feeding a response that holds only a "030" mode straight into the cashier leaves nothing
        // to show but the fold row, so the list shrinks from 3 rows to 1.
        GCashierActivity.applyPayItemResponse(cashier, heldBackOnly);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((PayItem) list.getAdapter().getItem(0)).itemType);
    }

    @Test
    public void backCancels() throws Exception {
        GCashierActivity cashier = pay(PayBackend.payInfo(backend.placeOrder("pay-user-2", "3.00"), device()));
        ListView list = cashier.findViewById(R.id.pay_lv);
        await(() -> list.getAdapter().getCount() == 3);

        // Backing out before paying answers "3", the same code as a refused signature or a
        // cancelled retry.
        cashier.onBackPressed();
        assertEquals("3", answer(cashier).getString("resultCode"));
    }

    @Test
    public void gatewayRefusalOffersBackAndRetry() throws Exception {
        PayBackend.Order order = backend.placeOrder("pay-user-4", "8.00");
        // Dropping the order from the backend after it was placed makes the gateway refuse the
        // query, which the cashier shows in a dialog with the message "订单不存在".
        backend.orders.remove(order.orderNo);
        GCashierActivity cashier = pay(PayBackend.payInfo(order, device()));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单不存在", shadowOf(dialog).getMessage().toString());

        // Counting the gateway calls before the click lets the wait below prove that retrying
        // sends exactly one new query.
        int calls = backend.gatewayCalls.size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry has to show a new dialog as well; waiting for a different latest dialog keeps
        // the old one's buttons from being clicked.
        await(() -> backend.gatewayCalls.size() == calls + 1 && ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The negative button gives up, and the page hears "3".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("3", answer(cashier).getString("resultCode"));
    }

    @Test
    public void badSignatureIsRefusedBeforeAnyQuery() {
        // payMoney is changed after payInfo built the caller JSON, so the amount no longer matches
        // the signed order (0.01 against 5.00).
        JSONObject tampered = PayBackend.payInfo(backend.placeOrder("pay-user-3", "5.00"), device()).fluentPut("payMoney", "0.01");
        int calls = backend.gatewayCalls.size();

        GCashierActivity cashier = pay(tampered);

        assertTrue(cashier.isFinishing());
        assertEquals("验签失败", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any gateway query, so the call count is unchanged.
        assertEquals(calls, backend.gatewayCalls.size());
        assertEquals("3", answer(cashier).getString("resultCode"));
    }

    @Test
    public void emptyInputAnswersFive() {
        AtomicReference<PayStatusDTO> status = new AtomicReference<>();
        ((IGMPay) NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class)).gmPay("", status::set);
        assertEquals("5", status.get().resultCode);
    }

    @Test
    public void userPayWithoutAStoredUserAnswersFive() {
        AtomicReference<PayStatusDTO> status = new AtomicReference<>();
        ((IGMPay) NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class)).userPay("o-1", "CONSUME", "ALIPAY", "APP", status::set);
        assertEquals("5", status.get().resultCode);
    }
}
