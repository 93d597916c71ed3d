package com.galrodor.app.c;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyroza.im.IMService;
import com.galrodor.app.c.view.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "The start"): the Android host's part, done by Robolectric. It starts the local
 * servers, lets Robolectric create the manifest's application ({@link GoMeAppCApplication}), launches the
 * manifest's launcher activity with the launch intent, and writes a screenshot ({@code <n>-<screen>.png})
 * and the visible texts ({@code <n>-<screen>.txt}) of each screen it reaches into {@code target/start/}:
 * the consent dialog of the first run, then, after "agree" and the splash's wait, Home with its four
 * tabs, on its first tab and on its last. Run by its own command ({@code -Dtest=AppStart}); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final File OUT = new File("target/start");
    private int screens;

    @BeforeClass
    public static void servers() throws Exception {
        // before the application starts: it reads the backend address once
        System.out.println("local server: " + LocalServer.shared().address());
        // the device's runtime sets it; the app sends it as its User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // the host binds the app's own services (the IM service runs in its own process on a device)
        IMService imService = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), imService.onBind(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        record("splash", splash.getWindow().getDecorView());

        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            record("consent", consent.getWindow().getDecorView());
            consent.findViewById(R.id.tv_yyb_agree).performClick();
        }
        run(Duration.ofMillis(1500));

        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("no screen after the splash");
            return;
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        run(Duration.ofSeconds(3));
        record("home", home.get().getWindow().getDecorView());
        // the last tab needs no login: its micro app
        ViewGroup tabs = home.get().findViewById(R.id.tab_widget);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        run(Duration.ofSeconds(1));
        record("home-last-tab", home.get().getWindow().getDecorView());
        System.out.println("screens written to " + OUT.getAbsolutePath());
    }

    /** Runs the main looper for the given time, step by step, letting background work (HTTP) go on. */
    private static void run(Duration duration) throws InterruptedException {
        for (long step = 0; step < duration.toMillis(); step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void record(String name, View root) throws Exception {
        String base = String.format("%d-%s", ++screens, name);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(OUT, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter out = new PrintWriter(new File(OUT, base + ".txt"), StandardCharsets.UTF_8.name())) {
            texts(root, out);
        }
        System.out.println("screen " + base);
    }

    /** The shown texts, and the page each shown web view has loaded. */
    private static void texts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            out.println("[page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
