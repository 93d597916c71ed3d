/*
 * Checks the shell's network layer (CommonService built by NetworkMaster) against the local app
 * backend, under Robolectric with XEngineApplication. Each test signs users in by issuing an SCN
 * at AppBackend and posting it through postLogin, stores the user in ConfigStorage, and then calls
 * a service method through await, which takes the callback's result after idling the main looper.
 * The tests cover a rejected login, a session renewed once after the backend expires it with the
 * call retried, a renewal that fails and clears the stored user, and the micro-app update list
 * with its download URLs.
 */
package com.galrodor.app.c.network;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.dto.MicroAppUpdateBean;
import com.galrodor.app.c.dto.SchedlueAccomplishedBean;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.network.service.CommonService;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.AppBackend;
import localserver.EngineBackend;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's network layer against the local app backend: the login exchange, the session renewal
 * on 10001 (once, then the call is retried), and the micro-app update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class CommonServiceTest {

    /**
     * Handle to the shared local server's app backend, used to issue SCNs, add data, expire
     * sessions and read renewals.
     */
    private AppBackend backend;
    private CommonService service;

    @Before
    public void setUp() throws Exception {
        backend = LocalServer.shared().part(AppBackend.class);
        // the device's runtime sets it; TokenInterceptor sends it as the User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Re-initialised before each test so the service is built for the current Robolectric
        // application.
        NetworkMaster.init(RuntimeEnvironment.getApplication(), "PROD");
        service = NetworkMaster.getInstance().getCommonService();
    }

    /** Runs the call and waits for its callback on the main thread. */
    private static <T> T await(java.util.function.Consumer<ServiceCallback<T>> call) throws InterruptedException {
        // One slot filled by whichever callback fires: the value, the ApiException, or the string
        // "invalid".
        Object[] result = new Object[1];
        call.accept(new ServiceCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
            }

            @Override
            public void onError(ApiException exception) {
                result[0] = exception;
            }

            @Override
            public void onInvalid() {
                result[0] = "invalid";
            }
        });
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds; the
        // result stays null if no callback arrives.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Unchecked: the callers all expect BaseResp, so they rely on onSuccess having fired.
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    private LoginBackBean login(String scn) throws InterruptedException {
        BaseResp<LoginBackBean> resp = await(callback -> service.postLogin(Collections.singletonMap("scn", scn), callback));
        // Fails with the server's message unless the code is 0.
        assertEquals(resp.getMessage(), 0, resp.getCode());
        return resp.getData();
    }

    private static JSONObject schedule(String name, String startTime) {
        JSONObject schedule = new JSONObject();
        schedule.put("scheduleName", name);
        schedule.put("scheduleStartTime", startTime);
        return schedule;
    }

    /**
     * Three finished schedules, two of them on the same later date, then the session is expired so
     * the schedule call first meets the renewal code.
     */
    @Test
    public void expiredSessionIsRenewedOnceAndTheCallRetried() throws Exception {
        LoginBackBean user = login(backend.issueScn("Renewing Ann", "13800000001"));
        ConfigStorage.getInstance().saveUserBean(user);
        long userId = user.getCustomerUser().getId();
        backend.addFinishedSchedule(userId, schedule("到店试衣", "2026-12-01 10:00:00"));
        backend.addFinishedSchedule(userId, schedule("上门安装", "2026-12-03 15:30:00"));
        backend.addFinishedSchedule(userId, schedule("到店取货", "2026-12-03 18:00:00"));
        backend.expire(user.getSessionToken());

        BaseResp<List<SchedlueAccomplishedBean>> resp = await(callback -> service.getScheduleAccomplishedInfo(callback));

        assertEquals(0, resp.getCode());
        // The reply groups schedules by start date: two groups, the second holding the two that
        // share a date.
        assertEquals(2, resp.getData().size());
        assertEquals("2026-12-03", resp.getData().get(1).getStartTime());
        assertEquals(2, resp.getData().get(1).getScheduleVOS().size());
        // The backend counted exactly one renewal for this user.
        assertEquals(Integer.valueOf(1), backend.renewals.get(userId));
        String renewed = ConfigStorage.getInstance().getUserBean().getSessionToken();
        assertNotEquals(user.getSessionToken(), renewed);
        // The renewed token is stored and maps to the same user.
        assertEquals(userId, backend.userOf(renewed).id);
    }

    @Test
    public void rejectedLoginAndFailedRenewalLeaveNoUser() throws Exception {
        BaseResp<LoginBackBean> rejected = await(callback -> service.postLogin(Collections.singletonMap("scn", "scn-never-issued"), callback));
        // An SCN the backend never issued is refused with code 10005.
        assertEquals(10005, rejected.getCode());

        LoginBackBean user = login(backend.issueScn("Expired Bob", "13800000002"));
        // A revoked user token makes the renewal fail as well as the session.
        user.setUserToken("u-revoked");
        ConfigStorage.getInstance().saveUserBean(user);
        backend.expire(user.getSessionToken());

        BaseResp<List<SchedlueAccomplishedBean>> resp = await(callback -> service.getScheduleAccomplishedInfo(callback));

        assertNotEquals(0, resp.getCode());
        // The failed renewal clears the stored user and the backend records no renewal for it.
        assertNull(ConfigStorage.getInstance().getUserBean());
        assertNull(backend.renewals.get(user.getCustomerUser().getId()));
    }

    @Test
    public void microAppUpdateCheckListsTheServersVersions() throws Exception {
        // Publishes version 7 of one micro app so the update list must carry it.
        LocalServer.shared().part(EngineBackend.class).publish("com.gm.microapp.mine", 7);

        BaseResp<MicroAppUpdateBean> resp = await(callback -> service.checkMicroAppUpdate(callback));

        assertEquals(0, resp.getCode());
        Map<String, Integer> versions = new HashMap<>();
        for (MicroAppUpdateBean.DataList item : resp.getData().getList()) {
            versions.put(item.getMicroappId(), item.getVersion());
            // Each download URL ends in the micro app's id then its version, e.g.
            // "/com.gm.microapp.mine/7.zip".
            assertTrue(item.getDownloadUrl().endsWith("/" + item.getMicroappId() + "/" + item.getVersion() + ".zip"));
        }
        assertEquals(Integer.valueOf(7), versions.get("com.gm.microapp.mine"));
    }
}
