/*
 * Reports a push token and checks the server stored it, drops the link from the server side and
 * waits for a further connect-success event and the user back online, then logs out and checks the
 * server sees the user offline and has received command 3 from them.
 */
package com.cyroza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.listener.IMCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Push token report, reconnect after the link drops, logout. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionLifecycleTest {

    private static final String CONNECTED = "3:" + ConnectState.CONNECT_SUCCESS.ordinal();

    @Test
    public void reportsThePushTokenReconnectsAfterADropAndLogsOut() throws Exception {
        long me = 1_000_801L;
        ImSession session = new ImSession().connect(me);

        AtomicInteger reported = new AtomicInteger(-1);
        // Error sets -2 so it is told apart from success (0) and from no callback yet (-1).
        IMManager.getManager().reportPushToken("push-1000801", 1, "", new IMCallBack<String>() {
            @Override
            public void Complete(int code, String result) {
                reported.set(code);
            }

            @Override
            public void Error(int code, Object result) {
                reported.set(-2);
            }
        });
        assertTrue(ImSession.await(() -> reported.get() == 0));
        assertEquals("push-1000801", session.server.pushTokens.get(me));

        // Successes are counted before the drop, so only a new event after it passes the check
        // below.
        int connectedBefore = (int) session.events.stream().filter(CONNECTED::equals).count();
        session.server.drop(me);
        assertTrue(ImSession.await(() -> session.events.stream().filter(CONNECTED::equals).count() > connectedBefore));
        assertTrue(ImSession.await(() -> session.server.isOnline(me)));

        IMManager.getManager().loginOut();
        assertTrue(ImSession.await(() -> !session.server.isOnline(me)));
        // The cast makes contains compare with a Short; an int literal would be boxed as Integer
        // and never match.
        assertTrue(session.server.commandsOf(me).contains((short) 3));
    }
}
