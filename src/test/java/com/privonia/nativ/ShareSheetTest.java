/*
 * Opens the share sheet from a page call, then checks three things: what each channel cell does,
 * the images that get saved or shared, and the posters drawn after createPoster. Each test drives
 * the sheet through the page's bridge calls. It reads the sheet's RecyclerView cells by child
 * index and reads the page's answers from its last script. Picture URLs point at the local server,
 * and their w and h parameters give the size the test expects each picture to have. Waits advance
 * the main looper, so background image loads can reach the views.
 */
package com.privonia.nativ;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.store.StoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet and its posters, opened by the page (gmshare.openShareUi / createPoster). */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class ShareSheetTest {

    /**
     * Sent as linkToCopy with every sheet. The copy_link cell must put exactly this string on the
     * clipboard.
     */
    private static final String LINK = "https://shop.example/goods/1";

    /**
     * Base URL for every picture a test asks for. The test later compares saved and shared bitmaps
     * against the w and h in these URLs.
     */
    private String images;
    private ActivityController<XEngineActivity> host;
    private EnginePage page;

    @Before
    public void setUp() throws IOException {
        // Built again for each test from the shared local server's address, so URLs follow
        // wherever that server listens.
        images = "http://" + LocalServer.shared().address() + "/poster/";
        // The engine is started before the activity is built. The page then wraps the activity's
        // own web view, so bridge calls run against a live host.
        EnginePage.startEngine();
        host = Robolectric.buildActivity(XEngineActivity.class).setup();
        page = new EnginePage(host.get().getWebView());
        // The stored user's nickname is what the goods poster's greeting is built from. The
        // greeting is checked further down.
        StoreUtils.put("GMJUserInfo", "{\"customerUser\":{\"nickname\":\"Lin\",\"avatar\":\"" + images + "head.png?w=40&h=40&rgb=1565C0\"}}");
    }

    @After
    public void tearDown() {
        // Destroys the activity each test built, so each test opens its sheet on a fresh host.
        host.destroy();
    }

    /**
     * Polls for up to 60 s. Each round advances the main looper by 50 ms and then sleeps 25 ms, so
     * work on other threads can post back. The condition is checked once more after the loop, so a
     * timeout fails with "timed out" instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Offers five channels (two of them image-type) with LINK to copy. posterImgUrl is added only
     * when it is non-null. The call is expected to show a dialog synchronously, and the latest
     * shown dialog is returned.
     */
    private Dialog openShareUi(String callbackId, String posterImgUrl) {
        page.call("com.privonia.jsi.gmshare.openShareUi", "{\"callbackId\":\"" + callbackId + "\",\"data\":{\"channelList\":["
                + "{\"channel\":\"wx_friend\",\"shareType\":\"link\"},{\"channel\":\"copy_link\",\"shareType\":\"link\"},"
                + "{\"channel\":\"weibo\",\"shareType\":\"link\"},{\"channel\":\"save_img\",\"shareType\":\"img\"},"
                + "{\"channel\":\"create_poster\",\"shareType\":\"img\"}],\"linkToCopy\":\"" + LINK + "\""
                + (posterImgUrl == null ? "" : ",\"posterImgUrl\":\"" + posterImgUrl + "\"") + "}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static RecyclerView channels(Dialog dialog) {
        return dialog.findViewById(module.gmshare.R.id.mRecyclerView);
    }

    /**
     * Reads the child view at that index, not the adapter position. The two match only while every
     * cell is laid out from the top.
     */
    private static String title(Dialog dialog, int position) {
        View cell = channels(dialog).getChildAt(position);
        return ((TextView) cell.findViewById(module.gmshare.R.id.tvTitle)).getText().toString();
    }

    /**
     * Idling after the click lets posted work run before the caller asserts: the page callback,
     * the toast and the dismiss.
     */
    private void tap(Dialog dialog, int position) {
        channels(dialog).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelsCopySaveAndGoodsPosterSharedAsImage() throws Exception {
        Dialog dialog = openShareUi("cb_copy", null);
        // Five channels were offered, but the test expects four cells. The first two are the
        // friend cell and the copy cell.
        assertEquals(4, channels(dialog).getAdapter().getItemCount());
        assertEquals("微信好友", title(dialog, 0));
        assertEquals("复制链接", title(dialog, 1));
        // Tapping cell 1 (copy link) fills the clipboard, answers the page with that channel, and
        // closes the sheet.
        tap(dialog, 1);
        ClipboardManager clipboard = (ClipboardManager) XEngineApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copy_link", MapModuleTest.answerOf(page.lastScript()).getJSONObject("data").getString("channel"));
        assertFalse(dialog.isShowing());

        // With a poster URL the sheet shows a preview, which loads asynchronously. The save cell
        // is tapped only once the drawable is in.
        Dialog withImage = openShareUi("cb_save", images + "goods.png?w=120&h=160&rgb=2E7D32");
        ImageView preview = withImage.findViewById(module.gmshare.R.id.ivImage);
        waitFor(() -> preview.getDrawable() != null);
        // the gallery: its first picture is written into gallery
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The gallery stream must be registered before the save tap, or the saved bytes are not
        // captured.
        shadowOf(XEngineApplication.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // Cell 2 saves the picture. The decoded result is 120x160, the same as the URL's w and h,
        // so the saved file is the loaded picture at its own size.
        tap(withImage, 2);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(120, saved.getWidth());
        assertEquals(160, saved.getHeight());

        // createPoster fills the sheet that is already open. Cell 3's title changing to 保存 is the
        // sign that the poster has been drawn.
        Dialog poster = openShareUi("cb_poster", null);
        page.call("com.privonia.jsi.gmshare.createPoster", "{\"data\":{\"posterType\":\"goods\",\"posterImgUrl\":\"" + images
                + "goods.png?w=300&h=300&rgb=EF6C00\",\"shopLogoUrl\":\"" + images + "logo.png?w=20&h=20&rgb=5D4037\","
                + "\"minProgramImg\":\"" + images + "code.png?w=72&h=72&rgb=000000\",\"shopName\":\"Corner Shop\","
                + "\"goodsTitle\":\"Tea cup\",\"goodsPrice\":\"12.50\"}}");
        waitFor(() -> "保存".equals(title(poster, 3)));
        // The greeting is the stored nickname plus a fixed suffix. The price is shown with a ¥
        // prefix in front of the string sent.
        assertEquals("Lin为你推荐", ((TextView) poster.findViewById(module.gmshare.R.id.tvShareNameGoods)).getText().toString());
        assertEquals("¥12.50", ((TextView) poster.findViewById(module.gmshare.R.id.tvGoodsPrice)).getText().toString());
        // Sharing to a channel once a poster exists sends an image, not the link. shareImgData is
        // a Base64 PNG.
        tap(poster, 0);
        JSONObject shared = MapModuleTest.answerOf(page.lastScript()).getJSONObject("data");
        assertEquals("wx_friend", shared.getString("channel"));
        assertEquals("img", shared.getString("shareType"));
        byte[] png = Base64.decode(shared.getString("shareImgData"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        View goods = poster.findViewById(module.gmshare.R.id.relPosterGoods);
        // The shared bitmap has the same width and height as the goods poster layout, so it is a
        // rendering of that view.
        assertEquals(goods.getWidth(), image.getWidth());
        assertEquals(goods.getHeight(), image.getHeight());
    }
    @Test
    public void shopAndActivityPostersAreDrawnOnceTheirPicturesAreIn() throws Exception {
        // Each row gives the poster type and its extra JSON fields. The fields end in a comma so
        // the shared posterImgUrl field can follow. The activity row carries no logo.
        String[][] posters = {
                {"shop", "\"shopName\":\"Corner Shop\",\"shopAddress\":\"1 Harbour Road\",\"shopLogoUrl\":\"" + images + "logo.png?w=20&h=20&rgb=5D4037\","},
                {"activity", "\"activityName\":\"Spring fair\","}};
        // Kept in step with posters by index: the layout to measure for each type.
        int[] layouts = {module.gmshare.R.id.relPosterShop, module.gmshare.R.id.relPosterActivity};
        for (int i = 0; i < posters.length; i++) {
            String[] poster = posters[i];
            Dialog dialog = openShareUi("cb_" + poster[0], null);
            page.call("com.privonia.jsi.gmshare.createPoster", "{\"data\":{\"posterType\":\"" + poster[0] + "\"," + poster[1]
                    + "\"posterImgUrl\":\"" + images + poster[0] + ".png?w=300&h=200&rgb=C62828\",\"minProgramImg\":\""
                    + images + "code.png?w=72&h=72&rgb=000000\"}}");
            // Each poster is shared only after its save label appears, that is, once its pictures
            // have loaded.
            waitFor(() -> "保存".equals(title(dialog, 3)));
            View drawn = dialog.findViewById(layouts[i]);
            tap(dialog, 0);
            JSONObject shared = MapModuleTest.answerOf(page.lastScript()).getJSONObject("data");
            assertEquals("img", shared.getString("shareType"));
            byte[] png = Base64.decode(shared.getString("shareImgData"), Base64.DEFAULT);
            // Only height is compared. The decoded share image must be as tall as the drawn layout
            // for that type.
            assertEquals(drawn.getHeight(), BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
        }
    }

    @Test
    public void aGoodsPosterWithoutAShopLogoIsStillDrawn() throws Exception {
        // No shopLogoUrl is sent. The test passes only if the poster still finishes within the 60
        // s wait.
        Dialog dialog = openShareUi("cb_no_logo", null);
        page.call("com.privonia.jsi.gmshare.createPoster", "{\"data\":{\"posterType\":\"goods\",\"posterImgUrl\":\"" + images
                + "goods.png?w=300&h=300&rgb=EF6C00\",\"minProgramImg\":\"" + images + "code.png?w=72&h=72&rgb=000000\","
                + "\"shopName\":\"Corner Shop\",\"goodsTitle\":\"Tea cup\",\"goodsPrice\":\"12.50\"}}");
        waitFor(() -> "保存".equals(title(dialog, 3)));
    }
}
