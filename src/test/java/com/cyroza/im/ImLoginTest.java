/*
 * Checks login against the local server: a token the server issued connects and the server sees
 * the user online, a kick from the server produces listener event 9, the error log written to
 * shared storage holds the user id but not the token, and a token the server never issued produces
 * event 19. Events are read from ImSession.events.
 */
package com.cyroza.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cyroza.im.constants.ActionEnum;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.mutils.FileUtil;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XLog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Login and connect to the IM server; a bad token; being kicked off. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    /**
     * The form ImSession records for connection events: type 3, a colon, then the state's ordinal.
     */
    private static final String CONNECTED = "3:" + ConnectState.CONNECT_SUCCESS.ordinal();

    @Test
    public void connectsWithTheServersTokenAndHearsTheKick() throws Exception {
        ImSession session = new ImSession();
        long uid = 1_000_101L;
        // register returns the token the server accepts for this user.
        session.login(uid, session.server.register(uid));

        assertTrue(ImSession.await(() -> session.events.contains(CONNECTED)));
        assertTrue(IMManager.getManager().isConnected());
        assertTrue(session.server.isOnline(uid));

        session.server.kick(uid);
        assertTrue(ImSession.await(() -> session.events.contains("9")));
    }

    @Test
    public void theErrorLogOnSharedStorageLeavesTheTokenOut() throws Exception {
        // Storage is marked mounted so the log can be written under the app data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImSession session = new ImSession();
        long uid = 1_000_103L;
        String token = session.server.register(uid);
        session.login(uid, token);
        assertTrue(ImSession.await(() -> session.events.contains(CONNECTED)));

        // The log entry is built with 77, which the assertion expects right after the user id
        // between pipes.
        Logger.eToServer(new XLog(77L, ActionEnum.IMLOGIN.ordinal(), 2, -1L));
        File dir = new File(FileUtil.getAppDataDir(), ".errorlog");
        // Polls until at least one file appears in ".errorlog", then reads the first.
        assertTrue(ImSession.await(() -> dir.listFiles() != null && dir.listFiles().length > 0));
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        // The log is the assertion message, so a failure shows its content.
        assertTrue(log, log.contains("|" + uid + "|77|"));
        assertFalse(log, log.contains(token));
    }

    @Test
    public void aTokenTheServerDidNotIssueGivesTheTokenError() throws Exception {
        ImSession session = new ImSession();
        long uid = 1_000_102L;
        // The user is registered, so the error can only come from the token.
        session.server.register(uid);
        session.login(uid, "not-the-token");

        assertTrue(ImSession.await(() -> session.events.contains("19")));
    }
}
