package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics report server (the Sensors Data SDK's server URL, path {@code /sa}).
 * The SDK posts form fields {@code data_list} (a JSON array of events; with {@code gzip=1} it is
 * gzip-compressed and then base64-encoded), {@code gzip} and {@code crc}. The events are kept in
 * memory in the order received, for a test to read.
 */
public final class AnalyticsBackend implements LocalServer.Part {

    private final List<JSONObject> events = new ArrayList<>();

    @Override
    public void install(LocalServer server) {
        server.route("/sa", this::report);
    }

    private LocalServer.Reply report(LocalServer.Request request) throws IOException {
        Map<String, String> form = request.params();
        String data = form.get("data_list");
        if (data == null) {
            return LocalServer.Reply.status(400, "no data_list");
        }
        String json = "1".equals(form.get("gzip")) ? gunzip(Base64.getDecoder().decode(data)) : data;
        List<JSONObject> received = JSON.parseArray(json, JSONObject.class);
        synchronized (events) {
            events.addAll(received);
        }
        return LocalServer.Reply.status(200, "");
    }

    /** The events received so far. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The events of the given name (the {@code event} field of a track record). */
    public List<JSONObject> events(String event) {
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject e : events()) {
            if (event.equals(e.getString("event"))) named.add(e);
        }
        return named;
    }

    private static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(LocalServer.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
