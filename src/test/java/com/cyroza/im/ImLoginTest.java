package com.cyroza.im;

import static org.junit.Assert.assertTrue;

import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.manager.IMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login and connect to the IM server; a bad token; being kicked off. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    private static final String CONNECTED = "3:" + ConnectState.CONNECT_SUCCESS.ordinal();

    @Test
    public void connectsWithTheServersTokenAndHearsTheKick() throws Exception {
        ImSession session = new ImSession();
        long uid = 1_000_101L;
        session.login(uid, session.server.register(uid));

        assertTrue(ImSession.await(() -> session.events.contains(CONNECTED)));
        assertTrue(IMManager.getManager().isConnected());
        assertTrue(session.server.isOnline(uid));

        session.server.kick(uid);
        assertTrue(ImSession.await(() -> session.events.contains("9")));
    }

    @Test
    public void aTokenTheServerDidNotIssueGivesTheTokenError() throws Exception {
        ImSession session = new ImSession();
        long uid = 1_000_102L;
        session.server.register(uid);
        session.login(uid, "not-the-token");

        assertTrue(ImSession.await(() -> session.events.contains("19")));
    }
}
