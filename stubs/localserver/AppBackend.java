package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app backend (the shell's {@code bff-c} calls; the order service's userPay is
 * {@link PayBackend}'s), state in
 * memory. Every reply is the envelope {@code {code, message, data}}, code 0 on success.
 *
 * <ul>
 * <li>POST {@code /bff-c/login/gome} {scn} → the user the login service issued that SCN for (by
 * {@link #issueScn}, or a login at {@link LoginBackend}: one user per account), with a new
 * session token and user token; an unknown SCN → code 10005.</li>
 * <li>POST {@code /bff-c/login/renewToken} with {@code Authorization: Bearer <userToken>} → new tokens;
 * an unknown user token → code 10002.</li>
 * <li>The signed-in calls read {@code Authorization: Bearer <sessionToken>}: an expired session → code
 * 10001, no session → code 10003.
 * GET {@code /bff-c/schedule/finishList} → the user's finished schedules grouped by start day;
 * POST {@code /bff-c/message/bindPushThirdCode} / {@code removePushThirdCode} {businessCode, thirdCode}
 * keep the push code bound to a user (unbinding needs no session, only the bound code).</li>
 * <li>GET {@code /bff-c/ad/desc/findByPlaceIdAndMallId/<placeId>/<mallId>} → the ads set for that place
 * and mall.</li>
 * <li>POST {@code /bff-c/gm/general/appVersion/checkUpdate} and {@code .../microapp/c/list}: the engine
 * backend's update check and micro-app list under the app backend's paths.</li>
 * <li>POST {@code /service-order/c/service/order/userQueryAllOrder} {pageSize, pageNumber, searchKeys,
 * deliverTypeList} (signed in) → a page {records} of the user's orders of those delivery types, newest
 * first, whose shop or item names contain the search keys.</li>
 * </ul>
 * A test sets users, SCNs, schedules, ads and orders up through the part and reads what was bound.
 */
public final class AppBackend implements LocalServer.Part {

    /** A user of the app backend. */
    public static final class User {
        public final long id;
        public final String userKey, nickname, phoneNum;

        User(long id, String userKey, String nickname, String phoneNum) {
            this.id = id;
            this.userKey = userKey;
            this.nickname = nickname;
            this.phoneNum = phoneNum;
        }
    }

    private final AtomicLong ids = new AtomicLong(175000000000000L);
    private final Map<String, User> scns = new ConcurrentHashMap<>();
    /** The user of each account of the login service (profile id → user). */
    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> userTokens = new ConcurrentHashMap<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<Long, List<JSONObject>> finished = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> ads = new ConcurrentHashMap<>();
    private final Map<Long, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** The push code bound to each user (businessCode → thirdCode). */
    public final Map<String, String> pushCodes = new ConcurrentHashMap<>();
    /** How many times each user token was renewed. */
    public final Map<Long, Integer> renewals = new ConcurrentHashMap<>();

    private EngineBackend engine;
    private LocalServer server;

    @Override
    public void install(LocalServer server) {
        this.server = server;
        engine = server.part(EngineBackend.class);
        server.route("/bff-c/login/gome", this::loginBySCN);
        server.route("/bff-c/login/renewToken", this::renewToken);
        server.route("/bff-c/schedule/finishList", request -> signedIn(request, user -> finishList(user)));
        server.route("/bff-c/ad/desc/findByPlaceIdAndMallId/", this::findAd);
        server.route("/bff-c/message/bindPushThirdCode", request -> signedIn(request, user -> bindPush(request)));
        server.route("/bff-c/message/removePushThirdCode", this::unbindPush);
        server.route("/bff-c/gm/general/appVersion/checkUpdate",
                request -> LocalServer.Reply.json(reply(0, "", engine.checkUpdate(JSONObject.parseObject(request.text())))));
        server.route("/bff-c/gm/general/appVersion/microapp/c/list", request -> LocalServer.Reply.json(reply(0, "", engine.list())));
        server.route("/service-order/c/service/order/userQueryAllOrder",
                request -> signedIn(request, user -> userOrders(user, JSONObject.parseObject(request.text()))));
    }

    // ---- set-up and state, for tests and the login service ----

    /** A new user, with the SCN the login service hands out for it. */
    public String issueScn(String nickname, String phoneNum) {
        String scn = "scn-" + UUID.randomUUID();
        scns.put(scn, newUser(nickname, phoneNum));
        return scn;
    }

    /** A new user signed in at once: the data a login reply carries (customerUser, sessionToken, userToken). */
    public JSONObject signIn(String nickname, String phoneNum) {
        return newTokens(scns.remove(issueScn(nickname, phoneNum)));
    }

    private User newUser(String nickname, String phoneNum) {
        long id = ids.incrementAndGet();
        return new User(id, "uk" + id, nickname, phoneNum);
    }

    /** The session of this token expires: the next signed-in call answers 10001. */
    public void expire(String sessionToken) {
        expired.add(sessionToken);
    }

    public User userOf(String sessionToken) {
        return sessions.get(sessionToken);
    }

    /** The signed-in user of that user key, or null. */
    public User user(String userKey) {
        for (User user : sessions.values()) {
            if (user.userKey.equals(userKey)) {
                return user;
            }
        }
        return null;
    }

    /** An order of the user (shopName, state, deliverType, refundType, payAmount, itemAbstractJson). */
    public void addOrder(long userId, JSONObject order) {
        orders.computeIfAbsent(userId, u -> new ArrayList<>()).add(0, order);
    }

    public void addFinishedSchedule(long userId, JSONObject schedule) {
        finished.computeIfAbsent(userId, u -> new ArrayList<>()).add(schedule);
    }

    public void setAd(String placeId, String mallId, JSONObject ad) {
        ads.computeIfAbsent(placeId + "/" + mallId, k -> new JSONArray()).add(ad);
    }

    // ---- endpoints ----

    private LocalServer.Reply loginBySCN(LocalServer.Request request) {
        JSONObject params = JSONObject.parseObject(request.text());
        User user = params == null ? null : scns.get(params.getString("scn"));
        LoginBackend.User account = params == null ? null : server.part(LoginBackend.class).sessions.get(params.getString("scn"));
        if (user == null && account != null) {
            user = accounts.computeIfAbsent(account.profileId, p -> newUser(account.nickName, account.mobile));
        }
        if (user == null) {
            return LocalServer.Reply.json(reply(10005, "登录信息无效，请重新登录", null));
        }
        return LocalServer.Reply.json(reply(0, "", newTokens(user)));
    }

    private LocalServer.Reply renewToken(LocalServer.Request request) {
        User user = userTokens.remove(bearer(request));
        if (user == null) {
            return LocalServer.Reply.json(reply(10002, "登录已失效", null));
        }
        renewals.merge(user.id, 1, Integer::sum);
        return LocalServer.Reply.json(reply(0, "", newTokens(user)));
    }

    private JSONObject newTokens(User user) {
        String sessionToken = "s-" + UUID.randomUUID(), userToken = "u-" + UUID.randomUUID();
        sessions.put(sessionToken, user);
        userTokens.put(userToken, user);
        JSONObject customerUser = new JSONObject(true);
        customerUser.put("id", user.id);
        customerUser.put("userKey", user.userKey);
        customerUser.put("nickname", user.nickname);
        customerUser.put("phoneNum", user.phoneNum);
        customerUser.put("status", 1);
        JSONObject data = new JSONObject(true);
        data.put("customerUser", customerUser);
        data.put("sessionToken", sessionToken);
        data.put("userToken", userToken);
        return data;
    }

    private interface UserCall {
        JSONObject call(User user);
    }

    private LocalServer.Reply signedIn(LocalServer.Request request, UserCall call) {
        String token = bearer(request);
        if (token != null && expired.contains(token)) {
            return LocalServer.Reply.json(reply(10001, "token已过期", null));
        }
        User user = token == null ? null : sessions.get(token);
        if (user == null) {
            return LocalServer.Reply.json(reply(10003, "请先登录", null));
        }
        return LocalServer.Reply.json(call.call(user));
    }

    private JSONObject finishList(User user) {
        Map<String, JSONArray> byDay = new TreeMap<>();
        for (JSONObject schedule : finished.getOrDefault(user.id, new ArrayList<>())) {
            String day = schedule.getString("scheduleStartTime").substring(0, 10);
            byDay.computeIfAbsent(day, d -> new JSONArray()).add(schedule);
        }
        JSONArray days = new JSONArray();
        byDay.forEach((day, list) -> {
            JSONObject item = new JSONObject(true);
            item.put("startTime", day);
            item.put("scheduleVOS", list);
            days.add(item);
        });
        return reply(0, "", days);
    }

    private JSONObject userOrders(User user, JSONObject params) {
        int pageSize = params.getIntValue("pageSize"), pageNumber = params.getIntValue("pageNumber");
        String searchKeys = params.getString("searchKeys");
        List<String> deliverTypes = params.getJSONArray("deliverTypeList").toJavaList(String.class);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject order : orders.getOrDefault(user.id, new ArrayList<>())) {
            String names = order.getString("shopName") + order.getString("itemAbstractJson");
            if (deliverTypes.contains(order.getString("deliverType")) && (searchKeys == null || names.contains(searchKeys))) {
                matching.add(order);
            }
        }
        int from = Math.min(matching.size(), (pageNumber - 1) * pageSize);
        JSONObject page = new JSONObject(true);
        page.put("records", matching.subList(from, Math.min(matching.size(), from + pageSize)));
        page.put("total", matching.size());
        return reply(0, "", page);
    }

    private LocalServer.Reply findAd(LocalServer.Request request) {
        String key = request.path.substring("/bff-c/ad/desc/findByPlaceIdAndMallId/".length());
        JSONObject data = new JSONObject();
        data.put("adDescVOS", ads.getOrDefault(key, new JSONArray()));
        return LocalServer.Reply.json(reply(0, "", data));
    }

    private JSONObject bindPush(LocalServer.Request request) {
        JSONObject params = JSONObject.parseObject(request.text());
        pushCodes.put(params.getString("businessCode"), params.getString("thirdCode"));
        return reply(0, "", null);
    }

    private LocalServer.Reply unbindPush(LocalServer.Request request) {
        JSONObject params = JSONObject.parseObject(request.text());
        String businessCode = params.getString("businessCode");
        if (businessCode == null || !params.getString("thirdCode").equals(pushCodes.get(businessCode))) {
            return LocalServer.Reply.json(reply(30001, "未绑定", null));
        }
        pushCodes.remove(businessCode);
        return LocalServer.Reply.json(reply(0, "", null));
    }

    /** The token of an {@code Authorization: Bearer <token>} header, or null. */
    static String bearer(LocalServer.Request request) {
        String authorization = request.header("Authorization");
        return authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7
                ? null : authorization.substring(7);
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        reply.put("status", code);
        return reply;
    }
}
