package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the engine's backend: the micro-app list and zips, and the update check.
 *
 * <ul>
 * <li>POST {@code /microapp/c/list} → {@code {code:0, data:{list:[{microappId, version, downloadUrl}]}}},
 * one entry per micro app in {@code stubs/localserver/microapps/<microappId>/}, at its current version.</li>
 * <li>GET {@code /microapp/zip/<microappId>/<version>.zip} → that micro app's files zipped at request time,
 * with a {@code manifest.json} {@code {microappId, version}} and the page side of the bridge
 * ({@code microapps/bridge.js}, shared by all).</li>
 * <li>POST {@code /checkUpdate} {os, platform, versionName} → {@code {code:0, data:{isUpdate, externalUrl,
 * title, digest, remark, type}}}: an update exists when the released version is above versionName.</li>
 * </ul>
 * A test publishes a new micro-app version with {@link #publish} and a release with {@link #release}.
 */
public final class EngineBackend implements LocalServer.Part {

    public static final File MICROAPPS = new File("stubs/localserver/microapps");

    private final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private volatile String releasedVersion = "0";
    private volatile String releaseType = "1";
    private String address;

    @Override
    public void install(LocalServer server) {
        address = server.address();
        File[] apps = MICROAPPS.listFiles(File::isDirectory);
        for (File app : apps == null ? new File[0] : apps) {
            versions.put(app.getName(), 1);
        }
        server.route("/microapp/c/list", request -> LocalServer.Reply.json(ok(list())));
        server.route("/microapp/zip/", this::zip);
        server.route("/checkUpdate", request -> LocalServer.Reply.json(ok(checkUpdate(JSONObject.parseObject(request.text())))));
    }

    public void publish(String microappId, int version) {
        versions.put(microappId, version);
    }

    public int version(String microappId) {
        return versions.getOrDefault(microappId, 0);
    }

    /** @param type "1" optional, "2" forced */
    public void release(String versionName, String type) {
        releasedVersion = versionName;
        releaseType = type;
    }

    public String downloadUrl(String microappId, int version) {
        return "http://" + address + "/microapp/zip/" + microappId + "/" + version + ".zip";
    }

    private static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("data", data);
        return reply;
    }

    JSONObject list() {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : new TreeMap<>(versions).entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("microappId", entry.getKey());
            item.put("version", entry.getValue());
            item.put("downloadUrl", downloadUrl(entry.getKey(), entry.getValue()));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private LocalServer.Reply zip(LocalServer.Request request) throws IOException {
        String[] parts = request.path.substring("/microapp/zip/".length()).split("/");
        File dir = new File(MICROAPPS, parts[0]);
        if (parts.length != 2 || !parts[1].matches("\\d+\\.zip") || !versions.containsKey(parts[0]) || !dir.isDirectory()) {
            return LocalServer.Reply.status(404, "no micro app " + request.path);
        }
        int version = Integer.parseInt(parts[1].substring(0, parts[1].length() - 4));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONObject manifest = new JSONObject(true);
            manifest.put("microappId", parts[0]);
            manifest.put("version", version);
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.toJSONString().getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("bridge.js"));
            zip.write(Files.readAllBytes(new File(MICROAPPS, "bridge.js").toPath()));
            for (File file : dir.listFiles(File::isFile)) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        return new LocalServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    JSONObject checkUpdate(JSONObject params) {
        String current = params == null ? null : params.getString("versionName");
        JSONObject data = new JSONObject(true);
        boolean update = current != null && compare(releasedVersion, current) > 0;
        data.put("isUpdate", update);
        if (update) {
            data.put("externalUrl", "http://" + address + "/download/app-" + releasedVersion + ".apk");
            data.put("title", "发现新版本 " + releasedVersion);
            data.put("digest", "版本 " + releasedVersion);
            data.put("remark", "");
            data.put("type", releaseType);
        }
        return data;
    }

    /** Compares dotted version names number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
