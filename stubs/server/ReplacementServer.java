/*
 * Stand-in for the app's own backend, which can't be had: a small working HTTP server that serves
 * the endpoints the live screens call, keeps its state in memory and is seeded
 * from seed.json beside it. This file holds the HTTP side: routing by path suffix, parameter
 * parsing (query, urlencoded, multipart), the token, the {code, msg, message, data} envelope,
 * uploaded and placeholder files, and the start/stop/main entry points.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 grey PNG served for every /static/ path (goods pictures, banners, icons). */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mM8c+bMfwAIMAOL0lqTVQAAAABJRU5ErkJggg==");
    static final boolean VERBOSE = Boolean.getBoolean("server.verbose");

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    final Store store;

    /** A handler: computes a reply from the request and the store. */
    interface Api {
        Reply call(Req r) throws Exception;
    }

    private static final class Route {
        final String[] seg;
        final int literals;
        final Api api;

        Route(String pattern, Api api) {
            this.seg = pattern.split("/", -1);
            this.literals = (int) java.util.Arrays.stream(seg).filter(x -> !x.equals("*")).count();
            this.api = api;
        }
    }

    /** An error answered in the envelope: code and msg (HTTP status stays 200). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A failure with code 400 (any code the app does not treat specially) and a message to toast. */
    static ApiError err(String msg) {
        return new ApiError(400, msg);
    }

    /** A reply: the JSON envelope, or raw bytes for files and pages. */
    static final class Reply {
        final Map<String, Object> json = new LinkedHashMap<>();
        byte[] raw;
        String type = "application/json; charset=UTF-8";

        Reply put(String key, Object value) {
            json.put(key, value);
            return this;
        }
    }

    static Reply ok(Object data) {
        return ok("操作成功", data);
    }

    static Reply ok(String msg, Object data) {
        return fail(200, msg, data);
    }

    /** The envelope {code, msg, message, data}; code is an Integer, or a String where the app casts it so. */
    static Reply fail(Object code, String msg, Object data) {
        Reply r = new Reply();
        r.put("code", code).put("msg", msg).put("message", msg).put("data", data == null ? new LinkedHashMap<>() : data);
        return r;
    }

    static Reply raw(String type, byte[] body) {
        Reply r = new Reply();
        r.type = type;
        r.raw = body;
        return r;
    }

    /** One uploaded file part. */
    static final class Upload {
        final String name, type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final List<String> args = new ArrayList<>();
        Store.User user;

        Req(String method, String path, Headers headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return !p(key).isEmpty();
        }

        int i(String key, int def) {
            try {
                return has(key) ? (int) Double.parseDouble(p(key)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The last id appended to the path ("" when the path ends with a slash). */
        String arg() {
            return args.isEmpty() ? "" : args.get(args.size() - 1);
        }

        int argInt() {
            try {
                return Integer.parseInt(arg().trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        Store.User needUser() {
            if (user == null) throw new ApiError(201, "请先登录");
            return user;
        }

        int page() {
            return Math.max(1, i("page", 1));
        }

        int perPage() {
            int n = i("pre_page", 10);
            return n <= 0 ? 10 : Math.min(n, 100);
        }

        /** One page of a list, by page (1-based) and pre_page. */
        <T> List<T> page(List<T> all) {
            int from = (page() - 1) * perPage();
            if (from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage())));
        }
    }

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        UserApi.register(this);
        ShopApi.register(this);
        routes.sort(Comparator.<Route>comparingInt(r -> -r.seg.length).thenComparingInt(r -> -r.literals));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer s = new ReplacementServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value of the meta-data cloud and cloud_base. */
    public String baseUrl() {
        return store.host;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server made for a phone (also printed on stdout), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** Registers a handler for a path suffix; "*" stands for one appended id segment. */
    void route(String pattern, Api api) {
        routes.add(new Route(pattern, api));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        Req r = new Req(ex.getRequestMethod().toUpperCase(), path, ex.getRequestHeaders());
        try {
            parseParams(ex, r);
            reply = dispatch(r);
        } catch (ApiError e) {
            reply = fail(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误: " + e, null);
        }
        if (VERBOSE) {
            System.out.println("[server] " + r.method + " " + path + " " + r.params + " -> "
                    + (reply.raw != null ? reply.type : reply.json.get("code") + " " + reply.json.get("msg")));
        }
        byte[] body = reply.raw != null ? reply.raw : GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply dispatch(Req r) throws Exception {
        if (r.path.startsWith("/static/")) return raw("image/png", PLACEHOLDER_PNG);
        String[] p = r.path.replaceFirst("^/", "").split("/", -1);
        for (Route route : routes) {
            int off = p.length - route.seg.length;
            if (off < 0) continue;
            boolean match = true;
            for (int k = 0; k < route.seg.length && match; k++) match = route.seg[k].equals("*") || route.seg[k].equals(p[off + k]);
            if (!match) continue;
            for (int k = 0; k < route.seg.length; k++) if (route.seg[k].equals("*")) r.args.add(URLDecoder.decode(p[off + k], "UTF-8"));
            synchronized (store) {
                r.user = user(r);
                return route.api.call(r);
            }
        }
        return fail(404, "接口不存在: " + r.path, null);
    }

    /** The user of the token in header Authorization (raw, as the app sends it, or "Bearer …") or parameter access_token. */
    private Store.User user(Req r) {
        for (String c : new String[]{r.headers.getFirst("Authorization"), r.params.get("access_token")}) {
            String t = c == null ? "" : c.trim().replaceFirst("(?i)^Bearer\\s+", "");
            if (store.userByToken(t) != null) return store.userByToken(t);
        }
        return null;
    }

    // ---------------------------------------------------------------- parameters

    private static void parseParams(HttpExchange ex, Req r) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void parseQuery(String q, Map<String, String> out) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.put(k, v);
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        // ISO-8859-1 maps bytes 1:1 to chars, so the parts can be cut as text and turned back into bytes
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || part.startsWith("--")) continue;
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^;\\s]+)").matcher(head);
            if (!name.find()) continue;
            if (file.find()) r.files.put(name.group(1), new Upload(file.group(1), ctype.find() ? ctype.group(1) : "application/octet-stream", bytes));
            else r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the server on args[0], else system property port, else 8080, and blocks. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        ReplacementServer s = start(port);
        String h = s.baseUrl();
        System.out.println("Replacement server listening on " + h);
        System.out.println("meta-data: root_url1=" + h + "/root cloud=" + h + " cloud_base=" + h
                + " cloud1=" + h + "/user mobile=" + h + "/service");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
