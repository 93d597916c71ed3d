package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the base layers' backend: the device fingerprint service
 * ({@code AppConstants.URL_DEVICE_FINGERPRINT_URL}). Like the app's JSP servers it opens a session
 * for a request without one (Set-Cookie JSESSIONID) and knows it again from the cookie.
 */
public final class BaseBackend implements LocalServer.Part {

    /** What a request carried, for tests. */
    public static final class Seen {
        public final String path, gparams, cookie, session;
        public final boolean knownSession;

        Seen(LocalServer.Request request, String session, boolean knownSession) {
            path = request.path;
            gparams = request.header("gparams");
            cookie = request.header("Cookie");
            this.session = session;
            this.knownSession = knownSession;
        }
    }

    public final List<Seen> seen = new CopyOnWriteArrayList<>();
    /** session id → requests made in it */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** device data digest → fingerprint handed out */
    public final Map<String, String> fingerprints = new ConcurrentHashMap<>();

    @Override
    public void install(LocalServer server) {
        server.route("/device/fingerprint", this::fingerprint);
    }

    private LocalServer.Reply fingerprint(LocalServer.Request request) throws Exception {
        String session = request.cookies().get("JSESSIONID");
        boolean known = session != null && sessions.containsKey(session);
        if (!known) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        sessions.merge(session, 1, Integer::sum);
        seen.add(new Seen(request, session, known));

        JSONObject reply = new JSONObject();
        reply.put("jsessionId", session);
        String body = request.param("body");
        JSONObject device = body == null ? null : JSON.parseObject(body);
        String attr = device == null ? null : device.getString("attr");
        String sha1 = device == null ? null : device.getString("sha1");
        if (attr == null || attr.isEmpty() || sha1 == null || sha1.isEmpty()) {
            reply.put("isSuccess", "N");
            reply.put("failCode", "400");
            reply.put("failReason", "设备信息不完整");
        } else {
            String key = digest(device.getString("appid") + "|" + attr);
            reply.put("isSuccess", "Y");
            reply.put("data", fingerprints.computeIfAbsent(key, k -> "fp" + k.substring(0, 24)));
        }
        LocalServer.Reply out = LocalServer.Reply.json(reply);
        if (!known) {
            out.header("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        }
        return out;
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
