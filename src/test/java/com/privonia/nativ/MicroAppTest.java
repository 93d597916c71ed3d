/*
 * Checks how micro apps are installed from the local engine backend and shown in an engine
 * fragment. The backend publishes a version, MicroAppsInstall downloads it, and the test polls
 * getHighestVersionOfMicroApp until that version appears. A fragment given a file: HistoryModel
 * for the app loads the installed index.html, with the history fragment and query appended.
 * Installing a higher version removes the older directory. Repeating the same version, or asking
 * for an app the server lacks, installs nothing.
 */
package com.privonia.nativ;

import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.MicroAppsInstall;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.view.XEngineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import localserver.EngineBackend;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A micro app is downloaded from the server, installed, and shown in an engine web view; failed downloads install nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class MicroAppTest {

    private static final String HOME = "com.gm.microapp.home";
    private static final String MINE = "com.gm.microapp.mine";

    private EngineBackend backend;
    /**
     * The installer is a shared singleton, so what one test installs is still there for the next.
     */
    private final MicroAppsInstall install = MicroAppsInstall.sharedInstance();

    @Before
    public void setUp() throws Exception {
        backend = LocalServer.shared().part(EngineBackend.class);
        EnginePage.startEngine();
    }

    /**
     * Downloads run in the background; the loop polls up to 200 times at 50 ms, about ten seconds,
     * and the assertion after it fails if the version never appeared.
     */
    private void downloadAndWait(String microappId, int version) throws InterruptedException {
        install.downloadMicroApp(backend.downloadUrl(microappId, version));
        for (int i = 0; i < 200 && install.getHighestVersionOfMicroApp(microappId) != version; i++) {
            Thread.sleep(50);
        }
        assertEquals(version, install.getHighestVersionOfMicroApp(microappId));
    }

    @Test
    public void downloadedMicroAppIsShownAndOnlyAHigherVersionReplacesIt() throws Exception {
        // -1 means no version of the app is installed.
        assertEquals(-1, install.getHighestVersionOfMicroApp(HOME));
        backend.publish(HOME, 2);
        downloadAndWait(HOME, 2);

        EnginePage page = EnginePage.open();
        XEngineActivity activity = page.activity();
        HistoryModel tab = new HistoryModel();
        tab.protocol = "file:";
        tab.host = HOME;
        tab.fragment = "/community";
        tab.query = Collections.singletonMap("from", "tab");
        // Tab index 0 with a file: model naming the app; the expected URL below shows the path
        // "/community" becoming the hash and the query map becoming "?from=tab".
        XEngineFragment fragment = XEngineFragment.newInstance(0, tab);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File apps = new File(activity.getFilesDir(), "microapps/" + HOME);
        // The app is installed under files/microapps/<app id>/<version>, and the fragment loads
        // index.html from the highest version.
        assertEquals("file://" + new File(apps, "2/index.html").getPath() + "#/community?from=tab",
                new EnginePage(fragment.getWebView()).loadedUrl());
        // The bridge script is installed next to the page.
        assertTrue(new File(apps, "2/bridge.js").isFile());

        backend.publish(HOME, 3);
        downloadAndWait(HOME, 3);
        // Once version 3 is in, the directory of version 2 is gone.
        assertFalse(new File(apps, "2").exists());

        // the same version again is not installed again: the marker in the installed copy stays
        File marker = new File(apps, "3/marker");
        // The marker file is created inside the installed copy; had the same version been
        // installed again, the marker would be gone.
        assertTrue(marker.createNewFile());
        install.downloadMicroApp(backend.downloadUrl(HOME, 3));
        install.downloadMicroApp(backend.downloadUrl("com.gm.microapp.none", 1)); // the server has no such app
        downloadAndWait(MINE, 1); // one download after another: when this one is in, those before are done
        assertTrue(marker.exists());
        // A failed download leaves no version of that app.
        assertEquals(-1, install.getHighestVersionOfMicroApp("com.gm.microapp.none"));
        assertEquals(3, install.getHighestVersionOfMicroApp(HOME));
        page.close();
    }
}
