package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat module's backends: the IM service of the app backend
 * ({@code /bff-c/im-service/}: getImToken, getGmUserInfo, listGmUserInfoByGroupId, createGroup), the
 * customer-service gateway ({@code /open/}: checkagent, getimsessionid, getShoppingGuidePersonelInfo)
 * and the video-guide service ({@code /video-guide/customer/}: the guide tiles of a mall, the rating
 * of a guide session; both need a session of the app backend, else code 1). The gateway always has
 * its own two channels, the platform's customer service (orgi "666666") and the video shopping guide
 * (orgi "10000000000"), each with a name, a logo and an agent IM user; their sessions are made as a
 * shop's. Users, sessions and
 * groups are users and groups of the local IM server ({@link ImBackend}): an IM token here is the IM
 * server's token of the user (a user signed in at {@link AppBackend} is the IM user of the same id),
 * a service session and a group chat are IM groups with their members.
 *
 * <p>Replies: the app backend's {code, status, message, data} (code and status 0 on success), the
 * gateway's raw {status "200", msg, data}.
 */
public final class ChatBackend implements LocalServer.Part {

    /** An app user and the IM user that stands for it. */
    public static final class User {
        public final String userKey;
        public final long imUserId;
        public final String nickname;
        public final String avatar;

        User(String userKey, long imUserId, String nickname, String avatar) {
            this.userKey = userKey;
            this.imUserId = imUserId;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    /** A shop's customer service: its channel (orgi), name and logo, the agent's IM user, open or closed. */
    public static final class Shop {
        public final String shopId;
        public final String orgi;
        public final String name;
        public final long agentImUserId;
        public volatile boolean online = true;

        Shop(String shopId, String orgi, String name, long agentImUserId) {
            this.shopId = shopId;
            this.orgi = orgi;
            this.name = name;
            this.agentImUserId = agentImUserId;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Shop> shops = new ConcurrentHashMap<>();
    /** The video guide of each store: the guide's IM user. */
    private final Map<String, Long> guides = new ConcurrentHashMap<>();
    /** The guide tiles of each mall. */
    private final Map<String, List<JSONObject>> tiles = new ConcurrentHashMap<>();
    /** The ratings received, as sent. */
    public final List<JSONObject> ratings = Collections.synchronizedList(new ArrayList<>());

    private ImBackend im;
    private LocalServer server;

    @Override
    public void install(LocalServer server) {
        this.server = server;
        im = server.part(ImBackend.class);
        // the gateway's own channels: their orgi is the channel
        service("666666", "666666", "官方客服", 6_666_666L);
        service("10000000000", "10000000000", "视频导购", 10_000_000_000L);
        server.route("/bff-c/im-service/getImToken", r -> imToken(JSON.parseObject(r.text())));
        server.route("/bff-c/im-service/getGmUserInfo/", r -> userInfo(r.path.substring(r.path.lastIndexOf('/') + 1)));
        server.route("/bff-c/im-service/listGmUserInfoByGroupId", r -> groupMembers(JSON.parseObject(r.text())));
        server.route("/bff-c/im-service/createGroup", r -> createGroup(JSON.parseObject(r.text())));
        server.route("/open/checkagent", r -> checkAgent(JSON.parseObject(r.text())));
        server.route("/open/getimsessionid", r -> session(JSON.parseObject(r.text())));
        server.route("/open/getShoppingGuidePersonelInfo", r -> guideInfo(JSON.parseObject(r.text())));
        server.route("/video-guide/customer/videoGuide/getVideoShoppingGuideMoudle",
                r -> signedIn(r) ? guideTiles(JSON.parseObject(r.text())) : error(1, "登录已过期"));
        server.route("/video-guide/customer/getRating", r -> signedIn(r) ? rating(JSON.parseObject(r.text())) : error(1, "登录已过期"));
    }

    // ---- set-up (tests, or a run's script) ----

    /** An app user with its IM user (registered on the IM server). */
    public User user(String userKey, long imUserId, String nickname) {
        im.register(imUserId);
        return users.computeIfAbsent(userKey, k -> new User(userKey, imUserId, nickname, ""));
    }

    /** A shop whose customer service is the agent's IM user (registered on the IM server). */
    public Shop shop(String shopId, String name, long agentImUserId) {
        return service(shopId, "org" + shopId, name, agentImUserId);
    }

    /** A customer service on its channel (orgi); the agent is registered on the IM server. */
    private Shop service(String shopId, String orgi, String name, long agentImUserId) {
        im.register(agentImUserId);
        return shops.computeIfAbsent(shopId, id -> new Shop(id, orgi, name, agentImUserId));
    }

    /** The store's video guide (registered on the IM server). */
    public void guide(String storeId, long guideImUserId) {
        im.register(guideImUserId);
        guides.put(storeId, guideImUserId);
    }

    /** Adds a guide tile to the mall. */
    public void tile(String mallCode, String moduleViewName, String iconPic) {
        JSONObject tile = new JSONObject();
        tile.put("moduleViewName", moduleViewName);
        tile.put("iconPic", iconPic);
        tiles.computeIfAbsent(mallCode, m -> Collections.synchronizedList(new ArrayList<>())).add(tile);
    }

    // ---- the app backend's IM service ----

    /** A user signed in at the app backend gets an IM user of the same id on first asking. */
    private LocalServer.Reply imToken(JSONObject body) {
        String userKey = body.getString("userKey");
        AppBackend.User appUser = server.part(AppBackend.class).user(userKey);
        User user = appUser == null ? users.get(userKey) : user(userKey, appUser.id, appUser.nickname);
        if (user == null) {
            return error(1, "用户不存在");
        }
        JSONObject token = new JSONObject();
        token.put("imUserId", user.imUserId);
        token.put("appId", "local-im");
        token.put("imToken", im.register(user.imUserId));
        token.put("tokenExpires", System.currentTimeMillis() + 24 * 3600_000L);
        return ok(token);
    }

    private LocalServer.Reply userInfo(String imUserId) {
        for (User user : users.values()) {
            if (String.valueOf(user.imUserId).equals(imUserId)) {
                return ok(userJson(user));
            }
        }
        return error(1, "用户不存在");
    }

    private LocalServer.Reply groupMembers(JSONObject body) {
        ImBackend.Group group = im.group(body.getString("groupId"));
        if (group == null) {
            return error(1, "群组不存在");
        }
        JSONArray members = new JSONArray();
        for (Long member : group.members.toArray(new Long[0])) {
            for (User user : users.values()) {
                if (user.imUserId == member) {
                    members.add(userJson(user));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("groupMemberList", members);
        return ok(data);
    }

    /** A group of the creator and the users of the keys (one group type 1 chat of the IM server). */
    private LocalServer.Reply createGroup(JSONObject body) {
        long owner = body.getLongValue("imUserId");
        List<Long> members = new ArrayList<>();
        members.add(owner);
        JSONArray groupMembers = new JSONArray();
        for (Object key : body.getJSONArray("userKeyList")) {
            User user = users.get(String.valueOf(key));
            if (user == null) {
                return error(1, "用户不存在: " + key);
            }
            if (!members.contains(user.imUserId)) {
                members.add(user.imUserId);
                groupMembers.add(userJson(user));
            }
        }
        String groupId = "g_" + UUID.randomUUID().toString().replace("-", "");
        im.group(groupId, 1, 0, members.stream().mapToLong(Long::longValue).toArray());
        JSONObject data = new JSONObject();
        data.put("groupId", groupId);
        data.put("groupCapacity", 500);
        data.put("groupMemberTotal", members.size());
        data.put("groupMembers", groupMembers);
        data.put("groupOwnerId", owner);
        return ok(data);
    }

    // ---- the customer-service gateway ----

    private LocalServer.Reply checkAgent(JSONObject body) {
        Shop shop = shops.get(body.getString("shopid"));
        if (shop == null) {
            return gateway("404", "店铺不存在", null);
        }
        if (!shop.online) {
            return gateway("500", "客服已下线", null);
        }
        JSONObject data = new JSONObject();
        data.put("orgi", shop.orgi);
        data.put("show", "1");
        data.put("online", "1");
        return gateway("200", "success", data);
    }

    /**
     * The user's session with the channel's service: an IM group "orgi_user_entry" (type 1,
     * customer chat type 3000) of the user and the agent.
     */
    private LocalServer.Reply session(JSONObject body) {
        String orgi = body.getString("orgi");
        long userId = body.getLongValue("userid");
        Shop shop = null;
        for (Shop s : shops.values()) {
            if (s.orgi.equals(orgi)) {
                shop = s;
            }
        }
        if (shop == null) {
            return gateway("404", "客服不存在", null);
        }
        String entry = body.getString("entry");
        String session = orgi + "_" + userId + "_" + entry;
        im.group(session, 1, 3000, userId, shop.agentImUserId);
        JSONObject data = new JSONObject();
        data.put("imsession", session);
        data.put("orgi", orgi);
        data.put("orginame", shop.name);
        data.put("orgilogo", "//127.0.0.1/logo/" + shop.shopId + ".png");
        data.put("companyid", "local");
        data.put("entry", entry);
        data.put("skill", "skill_" + shop.shopId);
        return gateway("200", "success", data);
    }

    /** The store's guide and a new call group of the user and the guide. */
    private LocalServer.Reply guideInfo(JSONObject body) {
        Long guide = guides.get(body.getString("storeId"));
        if (guide == null) {
            return gateway("404", "暂无导购", null);
        }
        String groupId = "guide_" + UUID.randomUUID().toString().replace("-", "");
        im.group(groupId, 1, 0, body.getLongValue("userId"), guide);
        JSONObject data = new JSONObject();
        data.put("agentImId", guide);
        data.put("agentLogo", "");
        data.put("groupId", groupId);
        data.put("sGroupId", body.getString("sGroupId"));
        return gateway("200", "success", data);
    }

    // ---- the video-guide service ----

    /** The video-guide service takes the app backend's session token ({@code Authorization: Bearer}). */
    private boolean signedIn(LocalServer.Request request) {
        String token = AppBackend.bearer(request);
        return token != null && server.part(AppBackend.class).userOf(token) != null;
    }

    private LocalServer.Reply guideTiles(JSONObject body) {
        JSONObject data = new JSONObject();
        data.put("records", tiles.getOrDefault(body.getString("mallCode"), Collections.emptyList()));
        return ok(data);
    }

    private LocalServer.Reply rating(JSONObject body) {
        int score = body.getIntValue("score");
        if (score < 1 || score > 5) {
            return error(1, "评分无效");
        }
        ratings.add(body);
        return ok(null);
    }

    private static JSONObject userJson(User user) {
        JSONObject json = new JSONObject();
        json.put("imUserId", String.valueOf(user.imUserId));
        json.put("userKey", user.userKey);
        json.put("nickname", user.nickname);
        json.put("avatar", user.avatar);
        json.put("gmUserId", user.userKey);
        return json;
    }

    private static LocalServer.Reply ok(Object data) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("status", 0);
        json.put("message", "success");
        json.put("data", data);
        return LocalServer.Reply.json(json);
    }

    private static LocalServer.Reply error(int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("status", code);
        json.put("message", message);
        return LocalServer.Reply.json(json);
    }

    private static LocalServer.Reply gateway(String status, String msg, Object data) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("msg", msg);
        json.put("data", data);
        return LocalServer.Reply.json(json);
    }
}
