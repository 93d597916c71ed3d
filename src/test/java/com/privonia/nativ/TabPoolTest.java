/*
 * Checks how the web view pool tracks the current web view as tab fragments are shown and hidden
 * over a host activity. Tabs are added and swapped through the fragment manager with commitNow, so
 * each change takes effect before the next assertion. A pushed page's web view counts as current
 * while its activity lives. Once it is destroyed, the shown tab is current again.
 */
package com.privonia.nativ;

import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.view.XEngineFragment;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertSame;

/** The home tabs: each tab fragment shows the pool's web view of its index; the shown tab is the current one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class TabPoolTest {

    @Test
    public void shownTabIsTheCurrentWebViewUnderPushedPages() {
        EnginePage.startEngine();
        ActivityController<XEngineActivity> home = Robolectric.buildActivity(XEngineActivity.class).setup();
        XWebViewPool pool = XWebViewPool.sharedInstance();
        // Creates the two tab web views before any fragment attaches. Each fragment takes the
        // pool's view at its index.
        pool.initTabWebView(2);
        XEngineFragment first = XEngineFragment.newInstance(0, new HistoryModel());
        XEngineFragment second = XEngineFragment.newInstance(1, new HistoryModel());
        // commitNow creates the fragment's view synchronously, so the pool can be checked on the
        // next line.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        assertSame(pool.getTabWebView(0), first.getWebView());
        assertSame(first.getWebView(), pool.getCurrentTabWebView());

        // Hiding one tab and adding another makes the newly shown tab current.
        home.get().getSupportFragmentManager().beginTransaction().hide(first).add(android.R.id.content, second).commitNow();
        assertSame(pool.getTabWebView(1), pool.getCurrentTabWebView());
        home.get().getSupportFragmentManager().beginTransaction().hide(second).show(first).commitNow();
        assertSame(first.getWebView(), pool.getCurrentTabWebView());

        // a pushed page is the current web view until it closes; then the shown tab is again
        assertSame(home.get().getWebView(), pool.getCurrentWebView());
        XEngineWebView shownTab = first.getWebView();
        home.destroy();
        assertSame(shownTab, pool.getCurrentWebView());
        // The pool is a shared instance, so its web views are cleared to keep them out of later
        // tests.
        pool.cleanAllWebView();
    }
}
