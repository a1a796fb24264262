// Stand-in for the DRM player's servers, which can't be had here: the settings server, the
// content server (DASH manifests, HLS playlist, WebVTT captions) and the licence server. It
// listens on loopback only. "${base}" in a served JSON file becomes the address the request was
// sent to, so the URLs that the app is given set its address. The licence endpoint always refuses.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaServers {
    /** The HTTP status and ObletraStatusCode of every licence refusal. */
    public static final int LICENSE_REFUSED_STATUS = 403;
    public static final int LICENSE_REFUSED_CODE = 612;

    private static final Path FILES = Paths.get("stubs/servers/files");

    private final HttpServer server;
    /** The SWANKPORTAL header of each licence request, in order. */
    public final List<String> licensePortals = new CopyOnWriteArrayList<>();

    /** Port 0 takes a free one. */
    public MediaServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/license", this::refuseLicense);
        server.start();
    }

    public String url(String file) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = FILES.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        if (file.toString().endsWith(".json")) {
            body = body.replace("${base}", "http://" + exchange.getRequestHeaders().getFirst("Host"));
        }
        send(exchange, 200, body);
    }

    private void refuseLicense(HttpExchange exchange) throws IOException {
        licensePortals.add(String.valueOf(exchange.getRequestHeaders().getFirst("SWANKPORTAL")));
        exchange.getRequestBody().readAllBytes();
        send(exchange, LICENSE_REFUSED_STATUS, "{\"ObletraStatusCode\": " + LICENSE_REFUSED_CODE + "}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
