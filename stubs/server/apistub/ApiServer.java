/*
 * Stand-in for the app's API server, which cannot be reached from here. A tiny HTTP server on this
 * machine that answers the app's two calls, telugufm.php (the station list) and announce.php (the
 * announcement), from the data files beside it in stubs/server, and the station images that the list
 * names (img/N.png), each with the one placeholder image station.png. The run maps the app's host to
 * 127.0.0.1 (stubs/hosts, given to the JVM as jdk.net.hosts.file).
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ApiServer {
    public static final File DATA = new File("stubs/server");
    private static HttpServer server;

    /** Starts the server on port 80, the port of the app's URLs, unless it runs already. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", ".json");
                boolean image = path.startsWith("/img/") && name.endsWith(".png");
                File file = new File(DATA, image ? "station.png" : name);
                byte[] body = (image || name.endsWith(".json")) && file.isFile()
                        ? Files.readAllBytes(file.toPath()) : "{}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type",
                        image ? "image/png" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
