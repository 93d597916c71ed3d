package localserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the indoor map vendor's web page (DMap's default addresses): GET
 * {@code /mapvendor/<variant>/prod/index.html?appData=<URL-encoded JSON>} serves the small map page
 * {@code stubs/localserver/map/index.html}, which talks to the app only over the map's JS bridge.
 * The appData of each page load is kept in {@link #loads}.
 * <p>Also the pictures a share sheet or poster shows (goods, shop logo, mini-program code, avatar):
 * GET {@code /poster/<name>.png?w=<width>&h=<height>&rgb=<RRGGBB>} is a PNG of that size and colour.
 */
public final class MapBackend implements LocalServer.Part {

    public static final File PAGE = new File("stubs/localserver/map/index.html");

    /** The decoded appData JSON of every page load, in order. */
    public final List<String> loads = new CopyOnWriteArrayList<>();

    @Override
    public void install(LocalServer server) {
        server.route("/mapvendor/", this::page);
        server.route("/poster/", this::picture);
    }

    private LocalServer.Reply page(LocalServer.Request request) throws IOException {
        if (!request.path.endsWith("/prod/index.html")) {
            return LocalServer.Reply.status(404, "no map page " + request.path);
        }
        String appData = request.param("appData");
        loads.add(appData == null ? "" : appData);
        return new LocalServer.Reply(200, "text/html;charset=utf-8", Files.readAllBytes(PAGE.toPath()));
    }

    private LocalServer.Reply picture(LocalServer.Request request) throws IOException {
        int width = Integer.parseInt(request.params().getOrDefault("w", "100"));
        int height = Integer.parseInt(request.params().getOrDefault("h", "100"));
        Color color = new Color(Integer.parseInt(request.params().getOrDefault("rgb", "808080"), 16));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new LocalServer.Reply(200, "image/png", png.toByteArray());
    }
}
