package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to: one small HTTP server on loopback that keeps its state
 * in memory and computes each reply from the request. Each part of the app adds its endpoints as a
 * {@link Part}; the app reaches this server through the address setting (system property
 * {@code backend}, see {@code GFrameApp.backend}).
 *
 * <p>Run: {@code java localserver.LocalServer [port]} (README), or {@link #shared()} inside tests.
 */
public final class LocalServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method, path, query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(ex.getRequestHeaders());
            body = readAll(ex.getRequestBody());
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query parameters, then those of a form-urlencoded body. */
        public Map<String, String> params() {
            Map<String, String> p = new LinkedHashMap<>();
            decode(query, p);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) decode(text(), p);
            return p;
        }

        public String param(String name) {
            return params().get(name);
        }

        /** The cookies the request carries. */
        public Map<String, String> cookies() {
            Map<String, String> c = new LinkedHashMap<>();
            List<String> all = headers.get("Cookie");
            if (all != null) for (String line : all) for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) c.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            return c;
        }

        private static void decode(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A reply: status, content type, body and extra headers (Set-Cookie ...). */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json;charset=utf-8",
                    (json instanceof String ? (String) json : com.alibaba.fastjson.JSON.toJSONString(json)).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** The endpoints of one backend. */
    public interface Part {
        void install(LocalServer server) throws IOException;
    }

    private static LocalServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = Collections.synchronizedMap(new TreeMap<>(Collections.reverseOrder()));
    private final Map<Class<?>, Part> parts = new LinkedHashMap<>();

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        // each part of the app adds its backend here, one line each
        add(new AnalyticsBackend());
        add(new MeetingBackend());
        add(new BaseBackend());
        add(new EngineBackend());
        add(new ImBackend());
        add(new MapBackend());
        add(new ChatBackend());
        add(new PayBackend());
        add(new LoginBackend());
        add(new AppBackend());
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    /** One server for the whole JVM (tests): started on a free port, with the address setting pointed at it. */
    public static synchronized LocalServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("backend", shared.address());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend=" + s.address());
    }

    private void add(Part part) throws IOException {
        parts.put(part.getClass(), part);
        part.install(this);
    }

    /** The part of the given class, for a test to look at the state it keeps. */
    public <T extends Part> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Routes every path that starts with the prefix; the longest prefix wins. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex);
            Route route = null;
            synchronized (routes) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (request.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            reply = route == null ? Reply.status(404, "no route " + request.path) : route.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().put(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
