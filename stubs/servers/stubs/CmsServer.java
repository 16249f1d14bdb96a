package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the channel CMS (www.media-portal.example), which can't be had here. It listens on
 * 127.0.0.1:80 (stubs/hosts points the host there), answers the channel-list path of network/Api
 * with the channel records of its data folder's channels.json, and serves the icon files under the
 * same folder. Without a readable channels.json the list path answers 500.
 */
public class CmsServer {
    static final String CHANNEL_LIST = "/ridaex-cms/api/channel-push.php";

    private final HttpServer server;

    public CmsServer(final File dataFolder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = CHANNEL_LIST.equals(path) ? new File(dataFolder, "channels.json")
                    : new File(dataFolder, path.substring(1));
            if (!file.isFile()) {
                send(exchange, CHANNEL_LIST.equals(path) ? 500 : 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, CHANNEL_LIST.equals(path) ? "application/json" : "image/png",
                        Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
