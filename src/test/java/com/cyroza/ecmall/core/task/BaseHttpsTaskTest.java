/*
 * Runs DeviceInfoTask against the shared local server and records what onPost receives in an
 * Outcome. In run the task is subclassed to swap its URL or body and to keep plain http. The
 * success test also reads BaseBackend's record of the request to find the gParams header and the
 * cookie taken from cookieMap. The failure test covers three cases: a body the server refuses, a
 * path with no handler, and a port nothing listens on. The last test calls getUrl directly, whose
 * result depends on the static isSupportedHttp flag and on AppConfig.DEBUG.
 */
package com.cyroza.ecmall.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Toast;

import com.cyroza.ecmall.core.BaseHttp;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.ecmall.core.ui.activity.BaseCommonActivity;
import com.cyroza.ecmall.core.util.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import localserver.BaseBackend;
import localserver.LocalServer;

/**
 * A BaseHttpsTask (the device fingerprint task, on a server that supports http) runs
 * through GTask, GHttp and OkHttpStack to the local server, and its parsed BaseResponse reaches
 * onPost on the main thread; failures take the task's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpsTaskTest {

    private BaseCommonActivity activity;
    private BaseBackend backend;

    /** One run of the task: what onPost got. */
    private static final class Outcome {
        /**
         * Volatile because these fields are written in onPost and read by the polling condition in
         * BaseHttp.await.
         */
        volatile boolean done, success, onMainThread;
        volatile DeviceInfoResponse result;
        volatile String message;
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(BaseCommonActivity.class).setup().get();
        LocalServer server = BaseHttp.start(activity.getApplication());
        backend = server.part(BaseBackend.class);
        // DEBUG off is the state the https rewrite check starts from; with it on, getUrl keeps
        // http.
        AppConfig.DEBUG = false;
    }

    @After
    public void tearDown() {
        // isSupportedHttp is static and one test sets it false; resetting it keeps later tests on
        // the local http URL.
        GlobalApplication_.isSupportedHttp = true;
    }

    /**
     * A null url or body keeps the task's own value, so run(null, null) sends the unmodified
     * request.
     */
    private Outcome run(String url, String body) throws Exception {
        Outcome outcome = new Outcome();
        DeviceInfoTask task = new DeviceInfoTask(activity, true) {
            @Override
            public String getServerUrl() {
                return url == null ? super.getServerUrl() : url;
            }

            @Override
            public String builder() {
                return body == null ? super.builder() : body;
            }

            @Override
            public boolean isForceHttps() {
                // Returning false lets the local http URL stand unless isSupportedHttp is false
                // and DEBUG is off, as the last test shows.
                return false;
            }

            @Override
            public void onPost(boolean isSuccess, DeviceInfoResponse result, String message) {
                // super.onPost runs first so whatever the task itself does there has finished
                // before done lets the test go on.
                super.onPost(isSuccess, result, message);
                outcome.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                outcome.success = isSuccess;
                outcome.result = result;
                outcome.message = message;
                outcome.done = true;
            }
        };
        // With this set, failures show their message as a toast, which the refusal and unreachable
        // cases check.
        task.isShowErrorMessage = true;
        task.exec();
        BaseHttp.await(() -> outcome.done);
        return outcome;
    }

    @Test
    public void responseReachesOnPostOnMainThreadWithHeadersAndCookies() throws Exception {
        GlobalConfig.getInstance().cookieMap.put("ctx", "app-test");
        int before = backend.seen.size();

        Outcome outcome = run(null, null);

        assertTrue(outcome.onMainThread);
        assertTrue(outcome.success);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(outcome.result.data.startsWith("fp"));
        BaseBackend.Seen seen = backend.seen.get(before);
        assertTrue(seen.gparams, seen.gparams.contains("\"phoneType\""));
        assertTrue(seen.cookie, seen.cookie.contains("ctx=app-test"));
    }

    @Test
    public void serverRefusalAndHttpErrorAndUnreachableHostGiveTheErrorPath() throws Exception {
        // A body with only appid is refused by the server, but the reply still parses, so the
        // result is non-null and the server's message becomes both the message and the toast.
        Outcome refused = run(null, "{\"appid\":\"x\"}");
        assertFalse(refused.success);
        assertNotNull(refused.result);
        assertEquals("设备信息不完整", refused.message);
        assertEquals("设备信息不完整", ShadowToast.getTextOfLatestToast());

        // Changing the path segment gives a URL the server has no handler for; the HTTP error
        // yields a null result and the generic connection-failure message.
        String missing = com.cyroza.ecmall.core.app.AppConstants.URL_DEVICE_FINGERPRINT_URL.replace("/device/", "/none/");
        Outcome httpError = run(missing, null);
        assertFalse(httpError.success);
        assertNull(httpError.result);
        assertEquals("数据链接失败", httpError.message);

        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves a
        // port nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Cleared so the toast read below can only come from this run.
        ShadowToast.reset();
        Outcome unreachable = run("http://127.0.0.1:" + closedPort + "/device/fingerprint", null);
        assertFalse(unreachable.success);
        assertNull(unreachable.result);
        assertEquals("数据链接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpIsRewrittenToHttpsOnlyWhenTheServerDoesNotSupportHttp() {
        String local = com.cyroza.ecmall.core.app.AppConstants.URL_DEVICE_FINGERPRINT_URL;
        assertTrue(local.startsWith("http://127.0.0.1:"));
        DeviceInfoTask task = new DeviceInfoTask(activity, false) {
            @Override
            public boolean isForceHttps() {
                return false;
            }
        };
        // With isSupportedHttp as tearDown leaves it (true) the URL comes back unchanged; set to
        // false it becomes https, and turning DEBUG on keeps it http again.
        assertEquals(local, task.getUrl(local));

        GlobalApplication_.isSupportedHttp = false;
        assertEquals(local.replace("http://", "https://"), task.getUrl(local));
        AppConfig.DEBUG = true;
        assertEquals(local, task.getUrl(local));
    }
}
