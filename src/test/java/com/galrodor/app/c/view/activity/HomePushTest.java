package com.galrodor.app.c.view.activity;

import android.content.Intent;
import android.net.Uri;

import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import cn.jpush.android.api.JPushInterface;

import static com.galrodor.app.c.view.activity.HomeHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A link or a push reaches Home (through the launcher, or the push receivers) and
 * opens the micro-app page it names; a custom push message goes to the page. (Binding the push code
 * to the user on login and unbinding it on logout: {@link HomeLoginTest}.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.ScriptLog.class)
public class HomePushTest {

    @BeforeClass
    public static void servers() throws Exception {
        HomeHost.servers();
    }

    /** The page the router opened next: its micro app, route and query. */
    private static String opened() throws InterruptedException {
        HistoryModel page = (HistoryModel) HomeHost.started(XEngineActivity.class).getSerializableExtra("historyModel");
        return page.scheme + "://" + page.host + page.fragment + page.query;
    }

    @Test
    public void linksAndPushesOpenTheMicroAppPagesTheyNameAndMessagesReachThePage() throws Exception {
        HomeHost host = new HomeHost();
        String app = host.app.getPackageName();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("galrodorc://open?router="
                + URLEncoder.encode("microapp://com.gm.microapp.mall?id=7#/goods", "UTF-8")));
        // the manifest's link filter takes it to the launcher activity
        link.setClassName(app, host.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<HomeActivity> home = host.home(link);
        assertEquals("microapp://com.gm.microapp.mall/goods{id=7}", opened());

        // a push's extras handed to Home as its data
        home.newIntent(new Intent(host.app, HomeActivity.class)
                .setData(Uri.parse("{\"n_extras\":{\"surl\":\"microapp://com.gm.microapp.mine?tab=2#/orders\"}}")));
        assertEquals("microapp://com.gm.microapp.mine/orders{tab=2}", opened());

        // a notification opened while the app runs
        host.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"surl\":\"microapp://com.gm.microapp.home?from=push#/activity\"}"));
        home.newIntent(HomeHost.started(HomeActivity.class));
        assertEquals("microapp://com.gm.microapp.home/activity{from=push}", opened());

        // a custom message goes to the page shown
        String message = "{\"kind\":\"coupon\",\"id\":\"c-1\"}";
        host.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app)
                .putExtra(JPushInterface.EXTRA_EXTRA, message));
        assertTrue(await(() -> HomeHost.hasEvent(XWebViewPool.sharedInstance().getCurrentWebView(),
                NativeBroadcast.HANDLER, "onPushMessageReceived", message)));
    }
}
