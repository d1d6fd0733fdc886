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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;

/**
 * Serves POST requests under /api/: each path is one endpoint of util.ApiService, plus the
 * /api/_admin/ paths a run uses to set the app's state (see Store). Every app request must carry
 * an "Auth" header; one without it is answered 401. Form and multipart bodies both reach the
 * endpoint as a map of fields; an uploaded file is stored and its field holds the URL that serves
 * it back (GET /api/uploads/NAME).
 */
public class ApiStandInServer {
    /** An endpoint: takes the request's form fields and answers an object that becomes JSON. */
    public interface Endpoint {
        Object handle(Map<String, String> form) throws Exception;
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final HttpServer http;
    private final Path uploads;
    public final Store store = new Store();

    /** Listens on 127.0.0.1 at the given port; 0 picks a free one. */
    public ApiStandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::serve);
        uploads = Files.createTempDirectory("stand-in-uploads");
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
            if (path.startsWith("uploads/") && "GET".equals(exchange.getRequestMethod())) {
                serveUpload(exchange, path.substring("uploads/".length()));
                return;
            }
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, Map.of("message", "No such endpoint: " + path));
            } else if (!path.startsWith("_admin/") && isBlank(exchange.getRequestHeaders().getFirst("Auth"))) {
                reply(exchange, 401, Map.of("message", "The Auth header is missing."));
            } else {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                byte[] body = readAll(exchange.getRequestBody());
                Map<String, String> form = type.startsWith("multipart/")
                        ? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), uploadBase(exchange))
                        : parseForm(body);
                Map<String, Object> ended = path.startsWith("_admin/") ? null : store.endedSession(form);
                reply(exchange, 200, ended != null ? ended : endpoint.handle(form));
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

    private String uploadBase(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/uploads/";
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            reply(exchange, 404, Map.of("message", "No such file: " + name));
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** Text parts become fields; a file part is stored and its field holds the URL serving it. */
    private Map<String, String> parseMultipart(byte[] body, String boundary, String urlBase) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                String stored = UUID.randomUUID() + "-" + Paths.get(fileName.group(1)).getFileName();
                Files.write(uploads.resolve(stored), bytes);
                form.put(name.group(1), urlBase + stored);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return form;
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
