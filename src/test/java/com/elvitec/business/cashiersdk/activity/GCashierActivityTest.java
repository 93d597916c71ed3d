package com.elvitec.business.cashiersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.PayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.PayBackend;

/**
 * The cashier as NativeGMPay.gmPay opens it (extra data_json, the payInfo the order service
 * signs), against the local cashier gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class GCashierActivityTest {

    private PayBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalServer.shared().part(PayBackend.class);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private GCashierActivity open(String dataJson) {
        Intent intent = new Intent().putExtra("data_json", dataJson);
        return Robolectric.buildActivity(GCashierActivity.class, intent).setup().get();
    }

    @Test
    public void listsPayModesUnfoldsMoreAndEndsUnpaidAtAlipay() throws Exception {
        PayBackend.Order order = backend.placeOrder("cashier-user-1", "12.50");
        GCashierActivity cashier = open(PayBackend.payInfo(order).toJSONString());
        ListView list = cashier.findViewById(R.id.pay_lv);
        await(() -> list.getAdapter().getCount() == 3);

        // Alipay and WeChat, then the row that holds the "030" modes back
        assertEquals("ALIPAY", ((PayItem) list.getAdapter().getItem(0)).bankCode);
        assertEquals("WEIXINPAY", ((PayItem) list.getAdapter().getItem(1)).bankCode);
        assertEquals(1, ((PayItem) list.getAdapter().getItem(2)).itemType);
        assertEquals("支付宝支付￥12.50", cashier.tv_pay_total.getText().toString());

        list.performItemClick(null, 2, 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("UNIONPAY", ((PayItem) list.getAdapter().getItem(2)).bankCode);

        cashier.rl_confirm.performClick();
        await(cashier::isFinishing);
        assertEquals(1, shadowOf(cashier).getResultCode());
        assertEquals("WAIT_PAY", order.status);
    }

    @Test
    public void backCancels() throws Exception {
        PayBackend.Order order = backend.placeOrder("cashier-user-2", "3.00");
        GCashierActivity cashier = open(PayBackend.payInfo(order).toJSONString());
        ListView list = cashier.findViewById(R.id.pay_lv);
        await(() -> list.getAdapter().getCount() == 3);

        cashier.onBackPressed();
        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
    }

    @Test
    public void badSignatureClosesAsCancelledWithoutQuery() throws Exception {
        PayBackend.Order order = backend.placeOrder("cashier-user-3", "5.00");
        String tampered = PayBackend.payInfo(order).fluentPut("payMoney", "0.01").toJSONString();
        int calls = backend.gatewayCalls.size();

        GCashierActivity cashier = open(tampered);

        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
        assertEquals("验签失败", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, backend.gatewayCalls.size());
    }
}
