/*
 * Drives SchedlueMoreActivity under Robolectric against the AppBackend part of the shared local
 * server. Each test signs in its own user, stores that user through ConfigStorage as a finished
 * login does, seeds finished schedules under the user's id, builds the activity and polls until
 * the list's visible texts show what was loaded. One test checks the rows' order and labels and
 * that an operation button starts XEngineActivity with the parsed route; the other checks the
 * empty notice and a pull to refresh. setUp runs before each test, initialising NetworkMaster and
 * NativeContext before any activity is built.
 */
package com.galrodor.app.c.view.activity;

import static localserver.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.mcp.wap.WapPage;
import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.LoginBackBean;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import localserver.AppBackend;
import localserver.LocalServer;

/**
 * The finished schedules, as SchedlueMoreActivity loads them from the local app backend for the
 * signed-in user, grouped by day; the empty list's notice and a pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class SchedlueMoreActivityTest {

    /**
     * Robolectric's application; started activities are read back from its shadow after a click.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        // Both tests use this one backend, so each signs in with its own phone number and its
        // schedules sit under a distinct user id.
        backend = LocalServer.shared().part(AppBackend.class);
        // the device's runtime sets it; TokenInterceptor sends it as the User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Initialised in setUp so it is ready before either test builds the activity.
        NetworkMaster.init(app, "PROD");
        NativeContext.sharedInstance().init(app);
    }

    /** A new user, stored as the app stores the user of a finished login. */
    private long signIn(String nickname, String phoneNum) {
        // The backend's sign-in reply is turned into JSON text and parsed into LoginBackBean, so
        // the stored user has the app's own shape; its customer id keys the schedules added later.
        LoginBackBean user = JSON.parseObject(backend.signIn(nickname, phoneNum).toJSONString(), LoginBackBean.class);
        ConfigStorage.getInstance().saveUserBean(user);
        return user.getCustomerUser().getId();
    }

    /** A schedule of type 0 (at home) or 1 (at the mall). */
    private static JSONObject schedule(String name, int type, String startTime) {
        // Holds only the fields common to both types; each test adds the type-specific ones it
        // needs.
        JSONObject schedule = new JSONObject();
        schedule.put("scheduleName", name);
        schedule.put("scheduleType", type);
        schedule.put("scheduleStartTime", startTime);
        return schedule;
    }

    /** The texts the user sees under the view, in drawing order. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown is false for a view that is hidden or sits under a hidden parent, so labels laid
        // out for the other schedule type do not appear in the result.
        for (TextView view : WapPage.find(root, TextView.class)) {
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void finishedSchedulesAreListedByDayAndAButtonOpensItsPage() throws Exception {
        long userId = signIn("Sched Ann", "13900000001");
        // At-home schedule with servicer, mall, shop and an operation button whose url is opened
        // on tap.
        JSONObject install = schedule("上门安装", 0, "2026-12-03 15:30:00");
        install.put("servicerName", "张师傅");
        install.put("orderMallName", "中心店");
        install.put("orderShopName", "家电馆");
        install.put("operateOneName", "查看订单");
        install.put("operateOneUrl", "microapp://com.gm.microapp.mine?orderNo=7#/order");
        backend.addFinishedSchedule(userId, install);
        // Added second but starting earlier; the expected list shows it first, so rows follow
        // start time rather than the order they were added.
        JSONObject fitting = schedule("到店试衣", 1, "2026-12-01 10:00:00");
        fitting.put("toMallName", "朝阳店");
        fitting.put("orderShopName", "服装馆");
        backend.addFinishedSchedule(userId, fitting);

        SchedlueMoreActivity activity = Robolectric.buildActivity(SchedlueMoreActivity.class).setup().get();
        View list = activity.findViewById(R.id.layout_schedule_accomplished_rv);
        // The list fills asynchronously; await polls until the operation button's text is visible.
        await(() -> shownTexts(list).contains("查看订单"));

        assertEquals(View.GONE, activity.findViewById(R.id.tv_seat_notice).getVisibility());
        // Each day header precedes its schedules and times drop their seconds; the at-mall row
        // shows shop and mall under separate labels, while the at-home row joins mall and shop
        // with one space and adds the servicer.
        assertEquals(List.of(
                "2026-12-01", "到店试衣", "预约时间：2026-12-01 10:00", "到店服务：", "服装馆", "门店地址：", "朝阳店",
                "2026-12-03", "上门安装", "预约时间：2026-12-03 15:30", "上门服务：", "中心店 家电馆", "服务人员：", "张师傅", "查看订单"),
                shownTexts(list));

        // First TextView whose text equals the operation name; get() throws if none is found.
        TextView button = WapPage.find(list, TextView.class).stream().filter(view -> "查看订单".contentEquals(view.getText())).findFirst().get();
        button.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(XEngineActivity.class.getName(), page.getComponent().getClassName());
        // From "?orderNo=7#/order" the host is the part before '?', the fragment the part after
        // '#', and the query map holds orderNo=7.
        HistoryModel model = (HistoryModel) page.getSerializableExtra("historyModel");
        assertEquals("com.gm.microapp.mine", model.host);
        assertEquals("/order", model.fragment);
        assertEquals("7", model.query.get("orderNo"));
    }

    @Test
    public void anEmptyListShowsTheNoticeUntilARefreshFindsSchedules() throws Exception {
        long userId = signIn("Sched Bob", "13900000002");

        // This user has no schedules yet, so the first load comes back empty.
        SchedlueMoreActivity activity = Robolectric.buildActivity(SchedlueMoreActivity.class).setup().get();
        View notice = activity.findViewById(R.id.tv_seat_notice);
        View list = activity.findViewById(R.id.layout_schedule_accomplished_rv);
        // The notice appears once the empty reply arrives, and the list is then gone.
        await(notice::isShown);
        assertEquals(View.GONE, list.getVisibility());

        // no servicer assigned yet
        backend.addFinishedSchedule(userId, schedule("上门测量", 0, "2026-12-05 09:00:00"));
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_home)).autoRefresh();
        // autoRefresh makes the activity load again; wait until the newly added schedule is
        // visible.
        await(() -> shownTexts(list).contains("上门测量"));

        assertEquals(View.GONE, notice.getVisibility());
        // With no servicerName in the schedule, the row shows this placeholder text in its place.
        assertTrue(shownTexts(list).contains("待分配"));
    }
}
