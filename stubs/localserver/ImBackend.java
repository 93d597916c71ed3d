package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.filemanager.fileconnect.uploadfile.FileUpload;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM platform: the im-platform HTTP endpoints, the file upload servlets and
 * downloads, the IM TCP server (framed protobuf, see {@link ImFrame}) and the big-file TCP server,
 * each TCP server on its own free loopback port. Users, groups, messages and files live in memory;
 * a message one user sends is stored with the group's next sequence id and pushed to the other
 * members that are online.
 */
public final class ImBackend implements LocalServer.Part {

    /** One conversation on the server. */
    public static final class Group {
        public final String groupId;
        public final int groupType;
        public final int groupChatType;
        public final Set<Long> members = Collections.synchronizedSet(new LinkedHashSet<>());
        public final List<ProtoIM.ImMsg> messages = Collections.synchronizedList(new ArrayList<>());
        /** Read sequence id by member. */
        public final Map<Long, Long> readSeq = new ConcurrentHashMap<>();
        final Map<Long, Long> stickieTime = new ConcurrentHashMap<>();
        /** Whether a member has blocked the group's message alerts (1) or not. */
        public final Map<Long, Integer> blocked = new ConcurrentHashMap<>();
        private long seq;

        Group(String groupId, int groupType, int groupChatType) {
            this.groupId = groupId;
            this.groupType = groupType;
            this.groupChatType = groupChatType;
        }

        /** Stores a message with the next sequence id (pushing it to nobody). */
        public synchronized ProtoIM.ImMsg store(ProtoIM.ImMsg message) {
            ProtoIM.ImMsg stored = message.toBuilder().setMsgSeqId(++seq).setSendTime(System.currentTimeMillis())
                    .setGroupType(groupType).setGroupChatType(groupChatType).build();
            messages.add(stored);
            return stored;
        }

        public synchronized ProtoIM.ImMsg message(String msgId) {
            for (ProtoIM.ImMsg message : messages) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
            return null;
        }

        synchronized void replace(ProtoIM.ImMsg message) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                    messages.set(i, message);
                }
            }
        }

        /** The group as the user sees it (ImGroup of the HTTP replies). */
        public synchronized ProtoIM.ImGroup toProto(long uid) {
            ProtoIM.ImGroup.Builder group = ProtoIM.ImGroup.newBuilder().setGroupId(groupId).setGroupType(groupType)
                    .setGroupChatType(groupChatType).setSeqId(seq).setReadSeqId(readSeq.getOrDefault(uid, 0L))
                    .setStickieTime(stickieTime.getOrDefault(uid, 0L)).setIsMsgBlocked(blocked.getOrDefault(uid, 0) == 1);
            if (!messages.isEmpty()) {
                group.setLastMsg(messages.get(messages.size() - 1));
            }
            return group.build();
        }
    }

    /** A file on the big-file channel. */
    static final class BigFile {
        String name = "";
        long size;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<Long, DataOutputStream> online = new ConcurrentHashMap<>();
    /** Push tokens reported by each user. */
    public final Map<Long, String> pushTokens = new ConcurrentHashMap<>();
    /** Files uploaded over HTTP, by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Files of the big-file channel, by hash. */
    final Map<String, BigFile> bigFiles = new ConcurrentHashMap<>();
    /** Commands the IM TCP server received, by user, in order. */
    private final Map<Long, List<Short>> commands = new ConcurrentHashMap<>();

    private LocalServer server;
    private ServerSocket imServer;
    private ServerSocket fileServer;

    @Override
    public void install(LocalServer server) throws IOException {
        this.server = server;
        imServer = listen(this::serveIm);
        fileServer = listen(this::serveFile);
        server.route("/im-platform/address/getIMAddress.json", this::address);
        server.route("/im-platform/system/serverTime.json", r -> LocalServer.Reply.json(ok(new JSONObject(Map.of("time", System.currentTimeMillis())))));
        server.route("/im-platform/msg/listGroupByPage.json", this::listGroups);
        server.route("/im-platform/msg/pullMsg.json", this::pullMsg);
        server.route("/im-platform/msg/listMsgsByMsgIds.json", this::listMsgsByIds);
        server.route("/im-platform/msg/pullOfflineNoticeMsg.json", r -> userData(ProtoIM.UserData.newBuilder(), extra(Map.of("hasNextPage", 0, "lastMsgTime", 0))));
        server.route("/im-platform/group/getGroupInfo.json", this::groupInfo);
        server.route("/im-platform/group/getGroupChatTypes.json", this::groupChatTypes);
        server.route("/im-platform/stickie/getIsStickieByGroupIds2.json", r -> LocalServer.Reply.json(ok(new JSONArray())));
        server.route("/im-platform/stickie/stickieGroup2.json", this::stickie);
        server.route("/im-platform/blocked/getMsgBlockedByGroupIds.json", r -> LocalServer.Reply.json(ok(new JSONArray())));
        server.route("/im-platform/blocked/msgBlocked.json", this::msgBlocked);
        server.route("/im-platform/meihaoMsg/", r -> userData(ProtoIM.UserData.newBuilder(), extra(Map.of("hasNextPage", 0))));
        server.route("/im-platform/customerMsg/", r -> userData(ProtoIM.UserData.newBuilder(), extra(Map.of("hasNextPage", 0))));
        server.route("/im-platform/token/pushAndroidToken.json", this::pushToken);
        server.route("/im-upload/", this::upload);
        server.route("/v1/img/", this::download);
    }

    // ---- users and groups (tests set these up through the part) ----

    /** Registers a user and returns the token the user logs in with. */
    public String register(long uid) {
        return tokens.computeIfAbsent(uid, u -> UUID.randomUUID().toString());
    }

    /** A group with these members (made when new). */
    public Group group(String groupId, int groupType, int groupChatType, long... members) {
        Group group = groups.computeIfAbsent(groupId, id -> new Group(id, groupType, groupChatType));
        for (long member : members) {
            group.members.add(member);
        }
        return group;
    }

    public Group group(String groupId) {
        return groups.get(groupId);
    }

    public List<Short> commandsOf(long uid) {
        return commands.computeIfAbsent(uid, u -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Bytes of a big file received so far (by its hash), and the whole file. */
    public long uploaded(String hash) {
        BigFile file = bigFiles.get(hash);
        return file == null ? 0 : file.content.size();
    }

    public byte[] bigFile(String hash) {
        BigFile file = bigFiles.get(hash);
        return file == null ? null : file.content.toByteArray();
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Kicks the user off (command 4), as when the account logs in elsewhere. */
    public void kick(long uid) throws IOException {
        push(uid, (short) 4, ProtoIM.KickUser.newBuilder().setUid(uid).build().toByteArray());
    }

    /** Drops the user's link, as a network loss would. */
    public void drop(long uid) throws IOException {
        DataOutputStream out = online.remove(uid);
        if (out != null) {
            out.close();
        }
    }

    /** Stores a message as if the sender had sent it and pushes it to the other members online. */
    public ProtoIM.ImMsg deliver(ProtoIM.ImMsg message) throws IOException {
        Group group = group(message.getGroupId(), message.getGroupType(), message.getGroupChatType(), message.getSenderId());
        ProtoIM.ImMsg stored = group.store(message);
        for (long member : group.members.toArray(new Long[0])) {
            if (member != message.getSenderId()) {
                push(member, (short) 513, stored.toByteArray());
            }
        }
        return stored;
    }

    /**
     * Pushes a pass-through message (type 99, no sequence id: the SDK hands it to its listeners of
     * type 1) to the user if online; no group keeps it.
     */
    public void pass(long uid, ProtoIM.ImMsg message) throws IOException {
        push(uid, (short) 513, message.toBuilder().setMsgType(99).setMsgSeqId(0).addReceiveUids(uid)
                .setSendTime(System.currentTimeMillis()).build().toByteArray());
    }

    private void push(long uid, short command, byte[] body) throws IOException {
        DataOutputStream out = online.get(uid);
        if (out != null) {
            ImFrame.push(command, uid, body).write(out);
        }
    }

    // ---- TCP ----

    private interface Connection {
        void serve(DataInputStream in, DataOutputStream out) throws IOException;
    }

    private ServerSocket listen(Connection connection) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> {
                        try (Socket s = socket) {
                            connection.serve(new DataInputStream(new BufferedInputStream(s.getInputStream())),
                                    new DataOutputStream(new BufferedOutputStream(s.getOutputStream())));
                        } catch (IOException e) {
                            // the client went away
                        }
                    }, "localserver-im-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "localserver-im-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int imPort() {
        return imServer.getLocalPort();
    }

    public int filePort() {
        return fileServer.getLocalPort();
    }

    private void serveIm(DataInputStream in, DataOutputStream out) throws IOException {
        long user = 0;
        try {
            for (ImFrame frame; (frame = ImFrame.read(in)) != null; ) {
                commandsOf(frame.uid).add(frame.command);
                byte[] body = frame.body;
                switch (frame.command) {
                    case 2: {
                        ProtoIM.UserLogin login = ProtoIM.UserLogin.parseFrom(body);
                        boolean valid = login.getToken().equals(tokens.get(login.getUid()));
                        frame.reply((byte) (valid ? 0 : -2), new byte[0]).write(out);
                        if (valid) {
                            user = login.getUid();
                            online.put(user, out);
                        }
                        break;
                    }
                    case 3:
                        frame.reply((byte) 0, new byte[0]).write(out);
                        online.remove(user, out);
                        break;
                    case 513: {
                        ProtoIM.ImMsg stored = deliver(ProtoIM.ImMsg.parseFrom(body));
                        frame.reply((byte) 0, stored.toByteArray()).write(out);
                        break;
                    }
                    case 515:
                        for (ProtoIM.ImGroup read : ProtoIM.SubmitReadSeqMsg.parseFrom(body).getGroupList()) {
                            Group group = groups.get(read.getGroupId());
                            if (group != null) {
                                group.readSeq.merge(frame.uid, read.getReadSeqId(), Math::max);
                            }
                        }
                        frame.reply((byte) 0, body).write(out);
                        break;
                    case 522:
                        revoke(ProtoIM.RevokeMsg.parseFrom(body));
                        frame.reply((byte) 0, body).write(out);
                        break;
                    case 518:
                        frame.reply((byte) 0, ProtoIM.UserData.newBuilder().setExtra(extra(Map.of())).build().toByteArray()).write(out);
                        break;
                    default:
                        // heartbeat, seq submits, read reports, notice acks: acknowledged as they are
                        frame.reply((byte) 0, body).write(out);
                }
            }
        } finally {
            online.remove(user, out);
        }
    }

    /** Revokes a message as its sender would (command 522), telling the other members. */
    public void revoke(long uid, String groupId, String msgId) throws IOException {
        revoke(ProtoIM.RevokeMsg.newBuilder().setUid(uid).setGroupId(groupId).setMsgId(msgId).build());
    }

    private void revoke(ProtoIM.RevokeMsg revoke) throws IOException {
        Group group = groups.get(revoke.getGroupId());
        ProtoIM.ImMsg message = group == null ? null : group.message(revoke.getMsgId());
        if (message == null) {
            return;
        }
        group.replace(message.toBuilder().setMsgStatus(1).build());
        ProtoIM.NoticeMsg notice = ProtoIM.NoticeMsg.newBuilder().setMsgId(UUID.randomUUID().toString()).setNoticeType(2)
                .setIssueRevoke(ProtoIM.IssueRevokeMsg.newBuilder().setGroupId(group.groupId).setMsgId(message.getMsgId())
                        .setUid(revoke.getUid()).setOptTime(System.currentTimeMillis())).build();
        for (long member : group.members.toArray(new Long[0])) {
            if (member != revoke.getUid()) {
                push(member, (short) 525, notice.toByteArray());
            }
        }
    }

    private void serveFile(DataInputStream in, DataOutputStream out) throws IOException {
        for (ImFrame frame; (frame = ImFrame.read(in)) != null; ) {
            switch (frame.command) {
                case 4096: {
                    FileUpload.UploadQuery query = FileUpload.UploadQuery.parseFrom(frame.body);
                    BigFile file = bigFiles.computeIfAbsent(query.getHashValue(), h -> new BigFile());
                    file.name = query.getFileName();
                    file.size = query.getFileSize();
                    reply(out, frame, 4097, FileUpload.UploadQueryResult.newBuilder().setUid(query.getUid())
                            .setHashValue(query.getHashValue()).setUploaded(file.content.size()).build().toByteArray());
                    break;
                }
                case 4098: {
                    FileUpload.UploadFile chunk = FileUpload.UploadFile.parseFrom(frame.body);
                    BigFile file = bigFiles.computeIfAbsent(chunk.getHashValue(), h -> new BigFile());
                    synchronized (file) {
                        chunk.getContent().writeTo(file.content);
                    }
                    reply(out, frame, 4099, FileUpload.UploadFileResult.newBuilder().setUid(chunk.getUid())
                            .setHashValue(chunk.getHashValue()).setUploaded(file.content.size()).build().toByteArray());
                    break;
                }
                case 4100: {
                    FileUpload.DownloadQuery query = FileUpload.DownloadQuery.parseFrom(frame.body);
                    BigFile file = bigFiles.get(query.getHashValue());
                    ImFrame reply = frame.reply((byte) (file == null ? -1 : 0), FileUpload.DownloadQueryResult.newBuilder()
                            .setUid(query.getUid()).setHashValue(query.getHashValue()).setFileName(file == null ? "" : file.name)
                            .setFileSize(file == null ? 0 : file.content.size()).build().toByteArray());
                    reply.command = 4101;
                    reply.write(out);
                    break;
                }
                case 4102: {
                    FileUpload.DownloadFile request = FileUpload.DownloadFile.parseFrom(frame.body);
                    byte[] content = bigFiles.get(request.getHashValue()).content.toByteArray();
                    int from = (int) Math.min(request.getOffset(), content.length);
                    int to = (int) Math.min(content.length, from + request.getLimit());
                    reply(out, frame, 4103, FileUpload.DownloadFileResult.newBuilder().setUid(request.getUid())
                            .setHashValue(request.getHashValue()).setContent(ByteString.copyFrom(content, from, to - from))
                            .setContentLength(to - from).build().toByteArray());
                    break;
                }
                default:
                    frame.reply((byte) 0, frame.body).write(out);
            }
        }
    }

    private static void reply(DataOutputStream out, ImFrame request, int command, byte[] body) throws IOException {
        ImFrame reply = request.reply((byte) 0, body);
        reply.command = (short) command;
        reply.write(out);
    }

    // ---- HTTP ----

    private static JSONObject ok(Object data) {
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("data", data);
        return result;
    }

    private static String extra(Map<String, Object> fields) {
        JSONObject extra = new JSONObject(new LinkedHashMap<>(fields));
        extra.put("code", 0);
        return extra.toJSONString();
    }

    private static LocalServer.Reply userData(ProtoIM.UserData.Builder data, String extra) {
        return new LocalServer.Reply(200, "application/octet-stream", data.setExtra(extra).build().toByteArray());
    }

    private static JSONObject body(LocalServer.Request request) {
        JSONObject body = request.body.length == 0 ? null : JSON.parseObject(request.text());
        return body == null ? new JSONObject() : body;
    }

    /** The user of a request: imUserId from the query or the body. */
    private static long user(LocalServer.Request request) {
        String uid = request.param("imUserId");
        return uid != null ? Long.parseLong(uid) : body(request).getLongValue("imUserId");
    }

    private boolean validToken(LocalServer.Request request) {
        String token = request.param("token");
        if (token == null) {
            token = body(request).getString("token");
        }
        return token != null && token.equals(tokens.get(user(request)));
    }

    private LocalServer.Reply address(LocalServer.Request request) {
        if (!validToken(request)) {
            return LocalServer.Reply.json(Map.of("code", 1, "msg", "token error"));
        }
        String http = "http://" + server.address();
        JSONObject data = new JSONObject();
        data.put("imServerList", List.of("127.0.0.1:" + imPort()));
        data.put("fileServerList", List.of(http));
        data.put("loadFileUrl", http);
        data.put("largeFileUrl", "127.0.0.1:" + filePort());
        return LocalServer.Reply.json(ok(data));
    }

    private List<Group> groupsOf(long uid) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(uid)) {
                list.add(group);
            }
        }
        return list;
    }

    private LocalServer.Reply listGroups(LocalServer.Request request) {
        long uid = user(request);
        ProtoIM.UserData.Builder data = ProtoIM.UserData.newBuilder();
        for (Group group : groupsOf(uid)) {
            data.addGroup(group.toProto(uid));
        }
        return userData(data, extra(Map.of("hasNextPage", 0)));
    }

    /** Up to pageSize messages of the group with a sequence id below msgSeqId (all when 0), oldest first. */
    private LocalServer.Reply pullMsg(LocalServer.Request request) {
        Group group = groups.get(request.param("groupId"));
        JSONObject body = body(request);
        long before = body.getLongValue("msgSeqId");
        int pageSize = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 50;
        ProtoIM.UserData.Builder data = ProtoIM.UserData.newBuilder();
        if (group != null) {
            List<ProtoIM.ImMsg> page = new ArrayList<>();
            synchronized (group) {
                for (ProtoIM.ImMsg message : group.messages) {
                    if (before <= 0 || message.getMsgSeqId() < before) {
                        page.add(message);
                    }
                }
            }
            data.addAllMsg(page.subList(Math.max(0, page.size() - pageSize), page.size()));
        }
        return userData(data, extra(Map.of()));
    }

    private LocalServer.Reply listMsgsByIds(LocalServer.Request request) {
        JSONObject body = body(request);
        Group group = groups.get(body.getString("groupId"));
        ProtoIM.UserData.Builder data = ProtoIM.UserData.newBuilder();
        JSONArray ids = body.getJSONArray("msgIds");
        if (group != null && ids != null) {
            for (Object id : ids) {
                ProtoIM.ImMsg message = group.message(String.valueOf(id));
                if (message != null) {
                    data.addMsg(message);
                }
            }
        }
        return userData(data, extra(Map.of()));
    }

    private LocalServer.Reply groupInfo(LocalServer.Request request) {
        Group group = groups.get(body(request).getString("groupId"));
        ProtoIM.UserData.Builder data = ProtoIM.UserData.newBuilder();
        if (group != null) {
            data.addGroup(group.toProto(user(request)));
        }
        return userData(data, extra(Map.of()));
    }

    private LocalServer.Reply groupChatTypes(LocalServer.Request request) {
        Map<Integer, JSONArray> byType = new LinkedHashMap<>();
        JSONArray ids = body(request).getJSONArray("groupIds");
        if (ids != null) {
            for (Object id : ids) {
                Group group = groups.get(String.valueOf(id));
                if (group != null) {
                    byType.computeIfAbsent(group.groupChatType, t -> new JSONArray()).add(group.groupId);
                }
            }
        }
        JSONArray data = new JSONArray();
        byType.forEach((type, groupIds) -> data.add(new JSONObject(Map.of("groupChatType", type, "groupIds", groupIds))));
        return LocalServer.Reply.json(ok(data));
    }

    private LocalServer.Reply stickie(LocalServer.Request request) {
        JSONObject body = body(request);
        Group group = groups.get(body.getString("groupId"));
        if (group == null) {
            return LocalServer.Reply.json(Map.of("code", 1));
        }
        long time = body.getIntValue("stickie") == 1 ? System.currentTimeMillis() : 0;
        group.stickieTime.put(body.getLongValue("imUserId"), time);
        return LocalServer.Reply.json(ok(new JSONObject(Map.of("stickieTime", time))));
    }

    private LocalServer.Reply msgBlocked(LocalServer.Request request) {
        JSONObject body = body(request);
        Group group = groups.get(body.getString("groupId"));
        if (group == null) {
            return LocalServer.Reply.json(Map.of("code", 1));
        }
        group.blocked.put(user(request), body.getIntValue("isMsgBlocked"));
        return LocalServer.Reply.json(ok(null));
    }

    private LocalServer.Reply pushToken(LocalServer.Request request) {
        if (!validToken(request)) {
            return LocalServer.Reply.json(Map.of("code", 1));
        }
        pushTokens.put(user(request), body(request).getString("pushToken"));
        return LocalServer.Reply.json(ok(null));
    }

    /**
     * Multipart upload: checks the key (md5 of appId, uid and currentTime), stores the "file" part
     * under a new name and answers with it.
     */
    private LocalServer.Reply upload(LocalServer.Request request) {
        String type = request.header("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        byte[] content = Multipart.part(request.body, boundary, "file");
        String key = Multipart.text(request.body, boundary, "key");
        String expected = DigestUtils.md5Hex(Multipart.text(request.body, boundary, "appId")
                + Multipart.text(request.body, boundary, "uid") + Multipart.text(request.body, boundary, "currentTime"));
        if (content == null || !expected.equals(key)) {
            return LocalServer.Reply.json(Map.of("code", 1));
        }
        String servlet = request.path.substring(request.path.lastIndexOf('/') + 1);
        String id = UUID.randomUUID().toString().replace("-", "");
        String name;
        String field;
        if (servlet.startsWith("Voice")) {
            name = id + ".amr";
            field = "voiceName";
        } else if (servlet.startsWith("Vedio")) {
            name = id + "_vedio.mp4";
            field = "vedioName";
        } else {
            name = id + "_Small.jpg";
            field = "imgSmallName";
        }
        files.put(name, content);
        JSONObject data = new JSONObject();
        data.put(field, name);
        data.put("uploadTime", System.currentTimeMillis());
        return LocalServer.Reply.json(ok(data));
    }

    private LocalServer.Reply download(LocalServer.Request request) {
        byte[] content = files.get(request.path.substring("/v1/img/".length()));
        if (content == null) {
            return LocalServer.Reply.status(404, "no such file");
        }
        return new LocalServer.Reply(200, "application/octet-stream", content);
    }

    /** Reads one named part of a multipart/form-data body. */
    static final class Multipart {
        static byte[] part(byte[] body, String boundary, String name) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String marker = "name=\"" + name + "\"";
            int at = text.indexOf(marker);
            if (at < 0) {
                return null;
            }
            int start = text.indexOf("\r\n\r\n", at) + 4;
            int end = text.indexOf("\r\n--" + boundary, start);
            return end < 0 ? null : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }

        static String text(byte[] body, String boundary, String name) {
            byte[] part = part(body, boundary, name);
            return part == null ? null : new String(part, StandardCharsets.UTF_8);
        }
    }
}
