/*
 * Drives GWapFragment through WapPage, which hosts it in a FragmentActivity with the default title
 * bar on, and plays the web view's callbacks by hand through Robolectric shadows. Each test opens
 * a new page and feeds progress, title, page-finished or load-error events to the WebChromeClient
 * or WebViewClient that the fragment installed. It then checks the title bar, the web view's
 * visibility and the latest AlertDialog. After a click or a callback the tests idle the main
 * looper, so that any work posted there runs before the checks.
 */
package com.cyroza.mcp.wap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyroza.mcp.wap.view.TitleBarTemplateImageWap;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A page URL opens in GWapFragment with its title bar (title, progress, back and close
 * follow the page); no network shows the retry dialog;
 * an empty URL shows wap_url_empty and closes; a page that fails to load shows the retry dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GWapFragmentTest {

    @Test
    public void pageOpensWithTitleBar() {
        WapPage page = WapPage.open();

        // getLastLoadedUrl stays null until the fragment calls loadUrl, so this proves that the
        // URL from the KEY_URL argument was loaded on open.
        assertEquals(WapPage.URL, shadowOf(page.webView()).getLastLoadedUrl());
        // Only the suffix is checked, because the fragment appends it to the runtime's default
        // user agent, which can vary.
        assertTrue(page.webView().getSettings().getUserAgentString().endsWith(" /gome/"));
        assertEquals(View.VISIBLE, page.fragment.getDefaultTitleBar().getVisibility());
        assertNotNull(page.fragment.getTitleController());
        // With a network and a valid URL, no dialog may be shown when the page opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void titleBarFollowsThePage() {
        WapPage page = WapPage.open();
        WebView webView = page.webView();
        // The chrome client the fragment set is taken from the shadow, so that progress and title
        // events can be sent as the engine would send them.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // Progress below 100 shows the bar at that value; 100 hides it with GONE.
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, page.fragment.getProgressBar().getProgress());
        assertEquals(View.VISIBLE, page.fragment.getProgressBar().getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, page.fragment.getProgressBar().getVisibility());
        chrome.onReceivedTitle(webView, "用户协议");
        // The page title reaches the title bar. shows also requires the TextView to be visible on
        // screen.
        assertTrue(shows(page.fragment.getDefaultTitleBar(), "用户协议"));

        // In drawing order the first image template is back and the second is close. Close starts
        // INVISIBLE and appears only after a finished page reports that the web view can go back.
        List<TitleBarTemplateImageWap> backAndClose = WapPage.find(page.fragment.getDefaultTitleBar(), TitleBarTemplateImageWap.class);
        assertEquals(View.INVISIBLE, backAndClose.get(1).getVisibility());
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/terms.html");
        assertEquals(View.VISIBLE, backAndClose.get(1).getVisibility());

        // With history, back goes back inside the web view and the activity keeps running; close
        // finishes the activity.
        backAndClose.get(0).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        backAndClose.get(1).performClick();
        assertTrue(page.activity.isFinishing());
    }

    /**
     * Walks every TextView under the view through WapPage.find. isShown needs the view and all its
     * ancestors to be visible, so matching text in a hidden view does not count.
     */
    private static boolean shows(View view, String text) {
        for (TextView textView : WapPage.find(view, TextView.class)) {
            if (text.equals(textView.getText().toString()) && textView.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noNetworkShowsRetryDialogThatLoadsThePage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the fragment must show the dialog and must not load anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WapPage page = WapPage.open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不通畅", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(page.webView()).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, retry loads the same URL; idle runs whatever the click posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WapPage.idle();
        assertEquals(WapPage.URL, shadowOf(page.webView()).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlShowsMessageAndCloses() {
        // An empty KEY_URL skips loading and shows the wap_url_empty message; the dialog's
        // positive button finishes the activity.
        WapPage page = WapPage.open("");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.activity.getString(R.string.wap_url_empty), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WapPage.idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void loadErrorHidesThePageUntilRetryAndCodeMinus3600IsIgnored() {
        WapPage page = WapPage.open();
        WebViewClient client = shadowOf(page.webView()).getWebViewClient();

        // Code -3600 must leave the page alone: no dialog appears and the web view stays visible.
        client.onReceivedError(page.webView(), -3600, "ignored", WapPage.URL);
        WapPage.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, page.webView().getVisibility());

        // Another code, here -2 with a host-lookup description, hides the web view and shows the
        // load-failed dialog.
        client.onReceivedError(page.webView(), -2, "net::ERR_NAME_NOT_RESOLVED", WapPage.URL);
        WapPage.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载失败", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, page.webView().getVisibility());

        // Retry dismisses the dialog and makes the web view visible again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WapPage.idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, page.webView().getVisibility());
    }
}
