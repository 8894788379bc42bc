package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the frames server (www.frames-server.example), which can't be had: serves the folder
 * stubs/frames-server on a local port. GET /psm/<folder>/ lists the names in that folder, one a line;
 * GET /psm/frames/<name>/<file> sends the file. The JVM's http.proxyHost/http.proxyPort point the app's
 * HttpURLConnections at it.
 */
public class FramesServer implements HttpHandler {

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new FramesServer());
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File("stubs/frames-server", exchange.getRequestURI().getPath());
        byte[] body;
        if (file.isDirectory()) {
            StringBuilder names = new StringBuilder();
            for (String name : file.list()) {
                names.append(name).append('\n');
            }
            body = names.toString().getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
