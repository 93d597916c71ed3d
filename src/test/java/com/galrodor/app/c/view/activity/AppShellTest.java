package com.galrodor.app.c.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brividex.gcoin.sdk.activity.GpWebActivity;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.mcp.wap.WapPage;
import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.galrodor.app.c.GoMeAppCApplication;
import com.galrodor.app.c.NavAppManager;
import com.galrodor.app.c.R;
import com.galrodor.app.c.view.fragment.HomeTabManager;
import com.galrodor.app.c.view.widgets.MyTabView;
import com.privonia.nativ.EnginePage;
import com.privonia.nativ.jsi.utils.XEngineMessage;
import com.privonia.nativ.jsi.view.MicroAppsInstall;
import com.privonia.nativ.store.StoreUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import localserver.AppBackend;
import localserver.EngineBackend;
import localserver.LocalServer;
import localserver.PayBackend;

import static com.galrodor.app.c.view.activity.HomeHost.await;
import static com.galrodor.app.c.view.activity.HomeHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's start and home screen as the manifest's application and launcher run them, against the
 * local servers: the first run's consent, the splash ad, the home tabs, the update prompt and the QR
 * dialog, and the pay jobs that go through Home (the page's gmpay.userPay and wallet.startPage).
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private HomeHost host;
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        HomeHost.servers();
    }

    @Before
    public void setUp() {
        host = new HomeHost();
        app = host.app;
    }

    @After
    public void tearDown() {
        // lets the views' pending posts run (ButterKnife re-enables clicks through one)
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- first run ----

    @Test
    public void firstRunAsksConsentThenStartsTheSdksAndOpensHome() throws Exception {
        assertTrue(app instanceof GoMeAppCApplication);
        EngineBackend engine = LocalServer.shared().part(EngineBackend.class);
        engine.publish("com.gm.microapp.mine", 2);

        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TextView desc = consent.findViewById(R.id.tv_yyb_desc);
        clickLink(desc, "《真快乐平台隐私政策》");
        Intent protocol = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        assertTrue(protocol.getStringExtra("url").contains("AgreementSc40t8lX9PX"));

        consent.findViewById(R.id.tv_yyb_agree).performClick();
        assertFalse(consent.isShowing());
        assertTrue(app.getSharedPreferences("appc", Context.MODE_PRIVATE).getBoolean("is_first", false));
        // the SDKs started in the main process: the engine's modules are there
        assertNotNull(NavAppManager.getInstance().getNativeApp());
        run(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        run(Duration.ofMillis(200));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(await(() -> MicroAppsInstall.sharedInstance().getHighestVersionOfMicroApp("com.gm.microapp.mine") == 2));

        // a second run goes straight to Home
        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        run(Duration.ofMillis(1100));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheConsentEndsTheAppWithoutStartingAnything() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_close).performClick();
        assertTrue(splash.isFinishing());
        run(Duration.ofMillis(1100));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("appc", Context.MODE_PRIVATE).getBoolean("is_first", false));
    }

    // ---- splash ad ----

    @Test
    public void aStoredMallGetsItsSplashAdShownOnHome() throws Exception {
        JSONObject ad = new JSONObject();
        ad.put("lineType", "1");
        ad.put("routerIcon", "http://" + LocalServer.shared().address() + "/poster/ad.png?w=90&h=160&rgb=ff8800");
        ad.put("routerUri", "microapp://com.gm.microapp.mall#/community");
        LocalServer.shared().part(AppBackend.class).setAd("2", "mall-7", ad);
        StoreUtils.put("galrodorC_Mall", "{\"mallId\":\"mall-7\",\"mallCode\":\"M7\"}");

        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_agree).performClick();
        // the ad's reply comes within the splash's one-second wait
        Field adBean = SplashActivity.class.getDeclaredField("adBean");
        adBean.setAccessible(true);
        assertTrue(await(() -> get(adBean, splash) != null));
        run(Duration.ofMillis(1100));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent.getSerializableExtra("addescbean"));

        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(nativ.ad.R.id.iv_ad));
    }

    @Test
    public void aStartFromAPushSkipsTheAdLookupAndHandsTheAddressOnToHome() throws Exception {
        JSONObject ad = new JSONObject();
        ad.put("lineType", "1");
        ad.put("routerIcon", "http://" + LocalServer.shared().address() + "/poster/ad.png?w=90&h=160&rgb=0088ff");
        LocalServer.shared().part(AppBackend.class).setAd("2", "mall-9", ad);
        StoreUtils.put("galrodorC_Mall", "{\"mallId\":\"mall-9\"}");
        LocalServer.shared().part(EngineBackend.class).publish("com.gm.microapp.home", 3);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("jpush_msg", "microapp://com.gm.microapp.mall#/community");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_agree).performClick();
        // the update check runs beside the lookup; by the time it has installed the new version an ad
        // lookup would have been answered
        assertTrue(await(() -> MicroAppsInstall.sharedInstance().getHighestVersionOfMicroApp("com.gm.microapp.home") == 3));
        Field adBean = SplashActivity.class.getDeclaredField("adBean");
        adBean.setAccessible(true);
        assertNull(get(adBean, splash));
        run(Duration.ofMillis(1100));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("microapp://com.gm.microapp.mall#/community", home.getStringExtra("jpush_msg"));
        assertFalse(home.hasExtra("addescbean"));
    }

    // ---- home ----

    @Test
    public void homeHasFourTabsAsksLoginForTheTabsThatNeedItAndExitsOnSecondBack() throws Exception {
        ActivityController<HomeActivity> controller = host.home();
        HomeActivity home = controller.get();
        MyTabView tabs = home.findViewById(R.id.tab_widget);
        assertEquals(List.of("首页", "社区", "消息", "我的"), texts(tabs));
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(3).performClick();
        run(Duration.ofMillis(100));
        assertTrue(HomeTabManager.getInstance().getFragmentByIndex(3).isVisible());
        assertFalse(HomeTabManager.getInstance().getFragmentByIndex(0).isVisible());
        assertTrue(tabs.getChildAt(3).isSelected());

        tabs.getChildAt(1).performClick();
        run(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.getChildAt(3).isSelected());

        EventBus.getDefault().post(new XEngineMessage("message_change_tab", "0"));
        run(Duration.ofMillis(100));
        assertTrue(HomeTabManager.getInstance().getFragmentByIndex(0).isVisible());
        assertTrue(tabs.getChildAt(0).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        run(Duration.ofMillis(100));
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    // ---- update prompt and QR dialog ----

    @Test
    public void homeShowsTheUpdatePromptAndAQrDialogFromItsAddress() throws Exception {
        LocalServer.shared().part(EngineBackend.class).release("99.0.0", "1");
        try {
            ActivityController<HomeActivity> controller = host.home();
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 99.0.0")));

            Intent qr = new Intent(app, HomeActivity.class).putExtra("MESSAGE_ID",
                    "native://showQrCode?url=http%3A%2F%2F" + LocalServer.shared().address() + "%2Fposter%2Fqr.png&title=扫码入群&desc=长按识别");
            controller.newIntent(qr);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("扫码入群", ((TextView) dialog.findViewById(R.id.tv_qr_title)).getText().toString());
            assertEquals("长按识别", ((TextView) dialog.findViewById(R.id.tv_qr_desc)).getText().toString());
            dialog.findViewById(R.id.tv_qr_close).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            LocalServer.shared().part(EngineBackend.class).release("0", "1");
        }
    }

    // ---- the pay jobs through the shell's UserPayServe and Iwallet ----

    @Test
    public void userPayGetsThePayInfoAndOpensTheCashierAnUnknownOrderAnswersFive() throws Exception {
        HomeActivity home = host.home().get();
        EnginePage page = new EnginePage(HomeTabManager.getInstance().getFragmentByIndex(0).getWebView());
        AppBackend backend = LocalServer.shared().part(AppBackend.class);
        AtomicReference<String> session = new AtomicReference<>();
        home.scnExchange(backend.issueScn("Paying Pat", "13900000001"), (code, sessionToken, userToken) -> session.set(sessionToken));
        assertTrue(await(() -> session.get() != null));
        PayBackend.Order order = LocalServer.shared().part(PayBackend.class).placeOrder(String.valueOf(backend.userOf(session.get()).id), "6.80");

        userPay(page, order.orderNo);
        ShadowActivity.IntentForResult opened = openedFor(home, GCashierActivity.class);
        assertEquals(100, opened.requestCode);
        assertEquals(order.orderNo, JSONObject.parseObject(opened.intent.getStringExtra("data_json")).getString("orderNo"));
        // the cashier accepts the payInfo the shell handed on (its signature holds); back cancels
        GCashierActivity cashier = Robolectric.buildActivity(GCashierActivity.class, opened.intent).setup().get();
        assertFalse(cashier.isFinishing());
        cashier.onBackPressed();
        shadowOf(home).receiveResult(opened.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertEquals("3", page.callbackData("cb_user_pay").getString("resultCode"));

        userPay(page, "GO-unknown");
        assertTrue(await(() -> page.lastScript().contains("订单不存在")));
        JSONObject status = page.callbackData("cb_user_pay");
        assertEquals("5", status.getString("resultCode"));
        assertEquals("订单不存在", status.getString("resultMessage"));
    }

    @Test
    public void walletStartPageOpensThePageTheGatewaySigned() throws Exception {
        HomeActivity home = host.home().get();
        EnginePage page = new EnginePage(HomeTabManager.getInstance().getFragmentByIndex(0).getWebView());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject data = JSONObject.parseObject(PayBackend.openSdkJson("wallet-home-1", "13900000002", "home"));
        page.call("com.privonia.jsi.wallet.startPage", new JSONObject().fluentPut("data", data).fluentPut("callbackId", "cb_wallet").toJSONString());

        ShadowActivity.IntentForResult opened = openedFor(home, GpWebActivity.class);
        assertEquals(1001, opened.requestCode);
        Activity wallet = Robolectric.buildActivity(GpWebActivity.class, opened.intent).setup().get();
        assertFalse(wallet.isFinishing());
        WebView web = wallet.findViewById(com.brividex.gcoin.sdk.R.id.gpay_gcoin_wv);
        String address = "http://" + LocalServer.shared().address() + "/gcoin/h5/index.html?scene=home&user_id=wallet-home-1";
        assertTrue(await(() -> address.equals(shadowOf(web).getLastLoadedUrl())));
    }

    private static void userPay(EnginePage page, String orderNo) {
        JSONObject data = new JSONObject().fluentPut("orderNo", orderNo).fluentPut("orderType", "1")
                .fluentPut("payMode", "").fluentPut("payModeSub", "");
        page.call("com.privonia.jsi.gmpay.userPay", new JSONObject().fluentPut("data", data).fluentPut("callbackId", "cb_user_pay").toJSONString());
    }

    /** The next screen of this type Home opened for a result (Home's own start and its permission request come before). */
    private static ShadowActivity.IntentForResult openedFor(Activity home, Class<? extends Activity> type) throws InterruptedException {
        AtomicReference<ShadowActivity.IntentForResult> found = new AtomicReference<>();
        assertTrue(await(() -> {
            for (ShadowActivity.IntentForResult next; found.get() == null && (next = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        }));
        return found.get();
    }

    // ---- the host's part ----

    /** Launches the manifest's launcher activity as the device does. */
    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickLink(TextView view, String title) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(title);
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        spans[0].onClick(view);
    }

    private static List<String> texts(View view) {
        return WapPage.find(view, TextView.class).stream().map(text -> text.getText().toString()).collect(Collectors.toList());
    }
}
