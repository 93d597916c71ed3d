package localserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the indoor map vendor's web page (DMap's default addresses): GET
 * {@code /mapvendor/<variant>/prod/index.html?appData=<URL-encoded JSON>} serves the small map page
 * {@code stubs/localserver/map/index.html}, which talks to the app only over the map's JS bridge.
 * The appData of each page load is kept in {@link #loads}.
 */
public final class MapBackend implements LocalServer.Part {

    public static final File PAGE = new File("stubs/localserver/map/index.html");

    /** The decoded appData JSON of every page load, in order. */
    public final List<String> loads = new CopyOnWriteArrayList<>();

    @Override
    public void install(LocalServer server) {
        server.route("/mapvendor/", this::page);
    }

    private LocalServer.Reply page(LocalServer.Request request) throws IOException {
        if (!request.path.endsWith("/prod/index.html")) {
            return LocalServer.Reply.status(404, "no map page " + request.path);
        }
        String appData = request.param("appData");
        loads.add(appData == null ? "" : appData);
        return new LocalServer.Reply(200, "text/html;charset=utf-8", Files.readAllBytes(PAGE.toPath()));
    }
}
