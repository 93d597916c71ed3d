/*
 * Tests, through WapPage.exec, the ViewPlugin actions that change the page's native UI: the
 * loading dialog, toasts, hiding and showing the title bar, and initTitleBar with right menus.
 * Each display action answers DONE. A callback menu answers only when clicked, by firing a
 * callback document event with its data, which lastScript reads after the click.
 */
package com.cyroza.mcp.wap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroza.mcp.wap.R;
import com.cyroza.mcp.wap.WapPage;
import com.cyroza.mobile.widget.titlebar.TitleBar;
import com.cyroza.mobile.widget.titlebar.template.TitleBarTemplateText;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ViewPlugin showLoading/hideLoading, toast, hideTitleBar/showTitleBar, initTitleBar with
 * right menus (callback menus send the JS event).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPluginTest {
    /**
     * The answer each display action in this test gives on success.
     */
    private static final String DONE = WapPage.success("{\"isSuccessed\":\"Y\"}");

    @Test
    public void showsLoadingToastAndSlidesTheTitleBar() {
        WapPage page = WapPage.open();
        TitleBar titleBar = page.fragment.getDefaultTitleBar();

        assertEquals(DONE, page.exec("ViewPlugin", "showLoading", "[]"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // showLoading shows a ProgressDialog, and hideLoading must dismiss that same dialog.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals(DONE, page.exec("ViewPlugin", "hideLoading", "[]"));
        assertFalse(loading.isShowing());

        assertEquals(DONE, page.exec("ViewPlugin", "toast", "[\"已保存\"]"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        assertEquals(DONE, page.exec("ViewPlugin", "hideTitleBar", "[100]"));
        // The main looper clock is moved 200 ms so the hide started by [100] runs to its end; the
        // bar must finish GONE, not merely moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, titleBar.getVisibility());
        assertEquals(DONE, page.exec("ViewPlugin", "showTitleBar", "[]"));
        // After 400 ms the show has run through and the bar is VISIBLE again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void callbackMenusSendTheirDataToThePage() {
        WapPage page = WapPage.open();
        String titleInfo = "{\"title\":\"用户协议\",\"menus\":{\"rightMenus\":["
                + "{\"type\":\"callback\",\"title\":\"分享\",\"data\":{\"id\":1}},"
                + "{\"type\":\"scheme\",\"icon\":\"file://bar_back\",\"title\":\"首页\",\"action\":\"http://127.0.0.1/\"},"
                + "{\"type\":\"callback\",\"icon\":\"file://more\",\"title\":\"举报\",\"data\":{\"id\":3,\"reason\":\"spam\"}}]}}";

        // An empty title info is refused with isSuccessed N.
        assertEquals(WapPage.success("{\"isSuccessed\":\"N\"}"), page.exec("ViewPlugin", "initTitleBar", "[\"\"]"));
        // JSONObject.quote turns titleInfo into a JSON string literal, because the plugin takes
        // the title info as a string argument.
        assertEquals(DONE, page.exec("ViewPlugin", "initTitleBar", "[" + JSONObject.quote(titleInfo) + "]"));

        // The first callback menu appears as a text template showing its title.
        TitleBarTemplateText share = find(page.fragment.getDefaultTitleBar(), "分享");
        share.performClick();
        // Clicking a callback menu fires a callback document event with the menu's data object as
        // JSON.
        assertEquals("cordova.fireDocumentEvent(\"callback\",{\"id\":1});", page.lastScript());

        // more than two menus: the second place opens the others in a popup
        View more = ((ViewGroup) share.getParent()).getChildAt(1);
        // Index 1 under the share menu's parent is the button that opens the popup.
        more.performClick();
        PopupWindow popup = shadowOf(page.activity.getApplication()).getLatestPopupWindow();
        ViewGroup items = popup.getContentView().findViewById(R.id.layout_pop_menu);
        // Popup item 0 is the scheme menu. Item 2 holds the 举报 callback menu, and its clickable
        // row is the parent of its text view.
        assertEquals("首页", ((TextView) items.getChildAt(0).findViewById(R.id.tv_menu_content)).getText().toString());
        ((View) items.getChildAt(2).findViewById(R.id.tv_menu_content).getParent()).performClick();
        // Clicking the row dismisses the popup and fires that menu's event with its whole data
        // object.
        assertFalse(popup.isShowing());
        assertEquals("cordova.fireDocumentEvent(\"callback\",{\"id\":3,\"reason\":\"spam\"});", page.lastScript());
    }

    /**
     * Matches on the template's title text. It returns null when no menu has that text, so the
     * caller's click then fails with a NullPointerException.
     */
    private static TitleBarTemplateText find(View view, String text) {
        for (TitleBarTemplateText menu : WapPage.find(view, TitleBarTemplateText.class)) {
            if (text.equals(menu.mTitleView.getText().toString())) {
                return menu;
            }
        }
        return null;
    }
}
