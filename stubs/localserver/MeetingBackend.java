/*
 * Keeps rooms, member states, signals and heartbeats only in memory. Each call/invite or
 * call/single opens a room whose id counts up from 1001, and most later calls find that room again
 * by roomId. A refused call answers with code "1" and the reason in msg. The userSig is the plain
 * text sig-<user>-<room> with no signing. A beauty or green-screen material download is a short
 * text naming its path, not a file.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.protobuf.common.ProtoIM;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the meeting-control server of the video calls (path {@code /meeting-control/}, the
 * address VideoShoppingGuideSdkManager gives GMeetingManager.init). It keeps rooms and their
 * members in memory, and the video room the members' media join (the real video SDK's room
 * service). Every request body is MeetingParams JSON; every reply is {@code {code, msg, data}}
 * with code "0" for success.
 *
 * <p>The signalling it sends to users (MeetingParams JSON, the IM message {@code extra}: 10000
 * invite, 10001 cancelled, 10002 hung up, 10003 meeting over, 10005 busy, 10006 rejected, 10007
 * more invited, 10100 store, 20000/20001 cards) goes to the user through the IM server
 * ({@link ImBackend#pass}) as a pass-through message of the meeting's group, and is kept in
 * {@link #signals} in the order sent.
 */
public final class MeetingBackend implements LocalServer.Part {

    static final String PREFIX = "/meeting-control/";

    /** One signalling message for one user. */
    public static final class Signal {
        public final long to;
        public final int extraType;
        public final String extra;

        Signal(long to, int extraType, String extra) {
            this.to = to;
            this.extraType = extraType;
            this.extra = extra;
        }
    }

    /** One meeting room. */
    public static final class Room {
        public final int id;
        public final String groupId, sGroupId;
        public final int groupType, callType;
        public final long callerId;
        public final long createTime = System.currentTimeMillis();
        public volatile long destroyTime;
        /** user id → "invited", "joined" or the way the user left ("rejected", "busy", "left") */
        public final Map<Long, String> members = new LinkedHashMap<>();
        /** user id → the user's info as the clients sent it */
        public final Map<Long, JSONObject> users = new LinkedHashMap<>();
        /** users whose media is in the video room */
        public final List<Long> media = new CopyOnWriteArrayList<>();
        /** the last card shown in the room (GMData) */
        public volatile JSONObject card;

        Room(int id, JSONObject params, long callerId) {
            this.id = id;
            groupId = params.getString("groupId");
            sGroupId = params.getString("sGroupId");
            groupType = params.getIntValue("groupType");
            callType = params.getIntValue("callType");
            this.callerId = callerId;
        }

        public synchronized List<Long> joined() {
            List<Long> joined = new ArrayList<>();
            members.forEach((user, state) -> {
                if ("joined".equals(state)) joined.add(user);
            });
            return joined;
        }

        synchronized List<Long> active() {
            List<Long> active = new ArrayList<>();
            members.forEach((user, state) -> {
                if ("joined".equals(state) || "invited".equals(state)) active.add(user);
            });
            return active;
        }
    }

    public final List<Signal> signals = new CopyOnWriteArrayList<>();
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    /** user id → time of the last heartbeat */
    public final Map<Long, Long> heartbeats = new ConcurrentHashMap<>();
    /** the beauty effects the list answers: englishName → chineseName */
    public final Map<String, String> effects = new LinkedHashMap<>();

    private final AtomicInteger roomIds = new AtomicInteger(1000);
    private final Map<Long, JSONObject> knownUsers = new ConcurrentHashMap<>();

    public MeetingBackend() {
        effects.put("none", "无");
        effects.put("soft", "柔光");
        effects.put("bright", "明亮");
    }

    /** The signals sent to the user, oldest first. */
    public List<Signal> signalsFor(long userId) {
        List<Signal> mine = new ArrayList<>();
        for (Signal signal : signals) {
            if (signal.to == userId) mine.add(signal);
        }
        return mine;
    }

    private LocalServer server;

    @Override
    public void install(LocalServer server) {
        this.server = server;
        server.route(PREFIX, request -> {
            String action = request.path.substring(PREFIX.length());
            if (action.startsWith("beauty/material/") || action.equals("greenscreen/file")) {
                return new LocalServer.Reply(200, "application/octet-stream",
                        ("material " + action).getBytes(StandardCharsets.UTF_8));
            }
            JSONObject params = request.body.length == 0 ? new JSONObject() : JSON.parseObject(request.text());
            try {
                return ok(handle(action, params, request));
            } catch (IllegalStateException e) {
                JSONObject reply = new JSONObject();
                reply.put("code", "1");
                reply.put("msg", e.getMessage());
                return LocalServer.Reply.json(reply);
            }
        });
    }

    private Object handle(String action, JSONObject params, LocalServer.Request request) {
        remember(params.getJSONObject("caller"));
        remember(params.getJSONObject("user"));
        JSONArray calleds = params.getJSONArray("calleds");
        if (calleds != null) for (int i = 0; i < calleds.size(); i++) remember(calleds.getJSONObject(i));
        switch (action) {
            case "time/server":
                return resp("sysTime", System.currentTimeMillis());
            case "call/invite":
            case "call/single":
                return invite(params);
            case "call/inviteMore":
                return inviteMore(params);
            case "call/accept":
            case "room/enter":
                return enter(params);
            case "call/reject":
                return leave(params, "rejected", 10006);
            case "call/busy":
                return leave(params, "busy", 10005);
            case "call/cancel":
            case "call/hangup":
                return leave(params, "left", 10002);
            case "room/check":
                return check(params);
            case "room/store":
                return store(params);
            case "user/info": {
                JSONObject user = knownUsers.get(params.getLongValue("userId"));
                if (user == null) throw new IllegalStateException("unknown user");
                return resp("user", user);
            }
            case "card/check": {
                Room room = room(params);
                return resp("data", room.card);
            }
            case "card/send":
                return sendCard(params);
            case "heartbeat": {
                JSONObject caller = params.getJSONObject("caller");
                // Heartbeats only record the time of the last one per user; nothing in this class
                // ends a room or drops a member when they stop.
                heartbeats.put(caller != null ? caller.getLongValue("uid") : params.getLongValue("userId"), System.currentTimeMillis());
                return new JSONObject();
            }
            case "beauty/list": {
                JSONArray list = new JSONArray();
                String base = "http://" + request.header("Host") + PREFIX + "beauty/material/";
                effects.forEach((english, chinese) -> {
                    JSONObject effect = new JSONObject();
                    effect.put("englishName", english);
                    effect.put("chineseName", chinese);
                    effect.put("resourceUrl", base + english);
                    list.add(effect);
                });
                return list;
            }
            case "greenscreen/material":
                return "http://" + request.header("Host") + PREFIX + "greenscreen/file";
            case "media/join":
            case "media/leave": {
                Room room = room(params);
                Long user = params.getLongValue("userId");
                room.media.remove(user);
                if (action.equals("media/join")) room.media.add(user);
                return new JSONObject();
            }
            case "media/room":
                return mediaRoom(room(params));
            default:
                throw new IllegalStateException("no such call: " + action);
        }
    }

    private JSONObject invite(JSONObject params) {
        JSONObject caller = params.getJSONObject("caller");
        long callerId = caller.getLongValue("uid");
        Room room = new Room(roomIds.incrementAndGet(), params, callerId);
        rooms.put(room.id, room);
        synchronized (room) {
            room.members.put(callerId, "joined");
            room.users.put(callerId, caller);
        }
        List<JSONObject> invited = addInvited(room, params.getJSONArray("calleds"));
        for (JSONObject user : invited) {
            signal(user.getLongValue("uid"), room, 10000, caller, invited, null);
        }
        JSONObject resp = resp("roomId", room.id);
        resp.put("userSig", "sig-" + callerId + "-" + room.id);
        resp.put("groupId", room.groupId);
        return resp;
    }

    private JSONObject inviteMore(JSONObject params) {
        Room room = room(params);
        JSONObject caller = params.getJSONObject("caller");
        List<Long> before = room.joined();
        List<JSONObject> invited = addInvited(room, params.getJSONArray("calleds"));
        for (JSONObject user : invited) {
            signal(user.getLongValue("uid"), room, 10000, caller, invited, null);
        }
        for (Long member : before) {
            if (member != caller.getLongValue("uid")) signal(member, room, 10007, caller, invited, null);
        }
        return resp("roomId", room.id);
    }

    private List<JSONObject> addInvited(Room room, JSONArray calleds) {
        List<JSONObject> invited = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (room) {
            for (int i = 0; calleds != null && i < calleds.size(); i++) {
                JSONObject user = calleds.getJSONObject(i);
                long uid = user.getLongValue("uid");
                if (room.active().contains(uid)) continue;
                user.put("invitedTime", now);
                room.members.put(uid, "invited");
                room.users.put(uid, user);
                invited.add(user);
            }
        }
        return invited;
    }

    private JSONObject enter(JSONObject params) {
        Room room = room(params);
        JSONObject user = params.getJSONObject("user") != null ? params.getJSONObject("user") : params.getJSONObject("caller");
        long uid = user != null ? user.getLongValue("uid") : params.getLongValue("userId");
        synchronized (room) {
            String state = room.members.get(uid);
            if (room.destroyTime > 0 || state == null || !("invited".equals(state) || "joined".equals(state))) {
                throw new IllegalStateException("the call is over");
            }
            room.members.put(uid, "joined");
        }
        JSONObject resp = resp("roomId", room.id);
        resp.put("userSig", "sig-" + uid + "-" + room.id);
        JSONArray users = new JSONArray();
        for (Long member : room.joined()) users.add(room.users.get(member));
        resp.put("users", users);
        return resp;
    }

    /**
     * The user (the request's caller) leaves the way given; the others get the signal. A meeting
     * with one active member left is over: an unanswered invite is cancelled (10001), a joined
     * member is told the meeting ended (10003).
     */
    private JSONObject leave(JSONObject params, String how, int extraType) {
        Room room = room(params);
        JSONObject user = params.getJSONObject("caller");
        long uid = user.getLongValue("uid");
        List<Long> others;
        synchronized (room) {
            if (!room.members.containsKey(uid)) throw new IllegalStateException("not in the call");
            room.members.put(uid, how);
            room.media.remove(uid);
            others = room.active();
        }
        if (room.destroyTime > 0) return new JSONObject();
        if (others.size() <= 1) {
            room.destroyTime = System.currentTimeMillis();
            for (Long other : others) {
                if ("invited".equals(room.members.get(other))) {
                    signal(other, room, 10001, user, null, null);
                } else {
                    signal(other, room, extraType, user, null, null);
                    signal(other, room, 10003, user, null, null);
                }
            }
        } else {
            for (Long other : others) signal(other, room, extraType, user, null, null);
        }
        return new JSONObject();
    }

    private JSONObject check(JSONObject params) {
        long uid = params.getLongValue("userId");
        for (Room room : rooms.values()) {
            if (room.destroyTime == 0 && room.joined().contains(uid)) {
                JSONObject resp = resp("roomId", room.id);
                resp.put("groupId", room.groupId);
                return resp;
            }
        }
        return resp("roomId", 0);
    }

    private JSONObject store(JSONObject params) {
        Room room = room(params);
        JSONObject caller = params.getJSONObject("caller");
        long uid = caller.getLongValue("uid");
        synchronized (room) {
            JSONObject user = room.users.get(uid);
            if (user != null) user.put("storeId", caller.getString("storeId"));
        }
        for (Long other : room.joined()) {
            if (other != uid) signal(other, room, 10100, caller, null, null);
        }
        JSONObject resp = resp("roomId", room.id);
        resp.put("userId", uid);
        return resp;
    }

    private JSONObject sendCard(JSONObject params) {
        Room room = room(params);
        JSONObject data = params.getJSONObject("data");
        room.card = data;
        long sender = params.getLongValue("userId");
        for (Long other : room.joined()) {
            if (other != sender) signal(other, room, data.getIntValue("extraType"), room.users.get(sender), null, data);
        }
        return resp("roomId", room.id);
    }

    private JSONObject mediaRoom(Room room) {
        JSONObject resp = resp("roomId", room.id);
        JSONArray users = new JSONArray();
        for (Long member : room.media) {
            JSONObject user = new JSONObject();
            user.putAll(room.users.getOrDefault(member, new JSONObject()));
            user.put("uid", member);
            user.put("remoteState", 1);
            users.add(user);
        }
        resp.put("users", users);
        JSONObject info = new JSONObject();
        info.put("id", room.id);
        info.put("groupId", room.groupId);
        info.put("callerId", room.callerId);
        info.put("createTime", room.createTime);
        info.put("destroyTime", room.destroyTime);
        resp.put("room", info);
        return resp;
    }

    private Room room(JSONObject params) {
        Room room = rooms.get(params.getIntValue("roomId"));
        if (room == null) throw new IllegalStateException("no such room");
        return room;
    }

    private void remember(JSONObject user) {
        if (user != null && user.getLongValue("uid") > 0) knownUsers.put(user.getLongValue("uid"), user);
    }

    private void signal(long to, Room room, int extraType, JSONObject from, List<JSONObject> calleds, JSONObject data) {
        JSONObject extra = new JSONObject();
        extra.put("extraType", extraType);
        extra.put("roomId", room.id);
        extra.put("groupId", room.groupId);
        extra.put("sGroupId", room.sGroupId);
        extra.put("groupType", room.groupType);
        extra.put("callType", room.callType);
        extra.put("userId", to);
        extra.put("caller", from);
        if (calleds != null) extra.put("calleds", calleds);
        if (data != null) extra.put("data", data);
        signals.add(new Signal(to, extraType, extra.toJSONString()));
        try {
            server.part(ImBackend.class).pass(to, ProtoIM.ImMsg.newBuilder().setMsgId(UUID.randomUUID().toString())
                    .setGroupId(room.groupId == null ? "" : room.groupId).setGroupType(room.groupType)
                    .setSenderId(from == null ? 0 : from.getLongValue("uid")).setExtra(extra.toJSONString()).build());
        } catch (IOException e) {
            // the user's link went away: the signal is lost, as a pass-through message is
        }
    }

    private static JSONObject resp(String key, Object value) {
        JSONObject resp = new JSONObject();
        resp.put(key, value);
        return resp;
    }

    private static LocalServer.Reply ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("msg", "");
        reply.put("data", data);
        return LocalServer.Reply.json(reply);
    }
}
