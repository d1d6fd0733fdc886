// Stand-in for the app's backend API server, which can't be had here: a small HTTP server on the
// JDK's com.sun.net.httpserver that serves util.ApiService's endpoints from in-memory state
// (Store) and answers the JSON that the app's models read.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves POST requests under /api/: each path is one endpoint of util.ApiService, plus the
 * /api/_admin/ paths a run uses to set the app's state (see Store). Every app request must carry
 * an "Auth" header; one without it is answered 401.
 */
public class ApiStandInServer {
    /** An endpoint: takes the request's form fields and answers an object that becomes JSON. */
    public interface Endpoint {
        Object handle(Map<String, String> form) throws Exception;
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final HttpServer http;
    public final Store store = new Store();

    /** Listens on 127.0.0.1 at the given port; 0 picks a free one. */
    public ApiStandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::serve);
        store.register(endpoints);
    }

    public ApiStandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's "api.base.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, Map.of("message", "No such endpoint: " + path));
            } else if (!path.startsWith("_admin/") && isBlank(exchange.getRequestHeaders().getFirst("Auth"))) {
                reply(exchange, 401, Map.of("message", "The Auth header is missing."));
            } else {
                reply(exchange, 200, endpoint.handle(parseForm(readAll(exchange.getRequestBody()))));
            }
        } catch (Exception e) {
            reply(exchange, 500, Map.of("message", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Runs the server alone: the first argument is the port (default 8080). */
    public static void main(String[] args) throws IOException {
        ApiStandInServer server = new ApiStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in API server at " + server.baseUrl());
    }
}
