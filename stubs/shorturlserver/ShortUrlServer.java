// Stand-in for the shortening services (TinyURL's /api-create.php?url= and is.gd's
// /create.php?format=simple&url=), which can't be reached here. It really shortens: each new URL
// gets a new code, kept in memory, and GET /<code> redirects to the long URL.
// Run: java stubs/shorturlserver/ShortUrlServer.java 8089, then start the app with the system
// property shorturl.server=http://localhost:8089.
package shorturlserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ShortUrlServer {
    private final HttpServer server;
    /**
     * Both maps live only in memory, so every short URL is lost when the process stops, unlike the
     * public services, which keep their links. The codes are also sequential: the first new URL
     * gets "1", and the thirty-sixth gets "10" in base 36.
     */
    private final Map<String, String> urlByCode = new HashMap<>();
    private final Map<String, String> codeByUrl = new HashMap<>();

    /** Listens on localhost; port 0 takes a free one. */
    public ShortUrlServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api-create.php") || path.equals("/create.php")) {
            String url = queryParameter(exchange.getRequestURI().getRawQuery(), "url");
            if (url == null || !isUrl(url)) {
                answer(exchange, 400, "Error: url is missing or not a URL");
                return;
            }
            String code = codeByUrl.get(url);
            if (code == null) {
                code = Integer.toString(urlByCode.size() + 1, 36);
                codeByUrl.put(url, code);
                urlByCode.put(code, url);
            }
            answer(exchange, 200, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + code);
            return;
        }
        String url = urlByCode.get(path.substring(1));
        if (url == null) {
            answer(exchange, 404, "Error: no such short URL");
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        answer(exchange, 302, url);
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null)
            return null;
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static boolean isUrl(String text) {
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ShortUrlServer(port);
        System.out.println("Short URL stand-in on http://localhost:" + port);
    }
}
