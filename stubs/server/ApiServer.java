package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in (the app's real server can't be had). It answers the paths the app
 * calls in the app's envelope {code: 1000 on success, msg, data}, from an in-memory store seeded by
 * stubs/server/seed.json (the system property "server.seed" names another file). Requests with a
 * "data" field are RSA-encrypted (ServerCrypto) and get encrypted answers; with encryption on
 * (the argument "encrypt", or setEncrypted(true)) every answer is encrypted, as the app then
 * decrypts its GETs too. It also takes Qiniu-style uploads (POST /upload: token, key, file),
 * serves them and the placeholder pictures the seed names under /img/<key>, serves short links
 * under /s/, a small H5 page under /h5/, and the update APK at the latest version's downloadPath
 * (the build's target/resources.ap_, this app's package without code).
 * <p>
 * Alone: {@code java -cp target/classes:<gson jar> server.ApiServer [port] [encrypt]} (port 8787 by
 * default) on 127.0.0.1; in-process: {@link #start(int)}.
 */
public final class ApiServer {
    private static final Gson GSON = new Gson();
    private static final Pattern STYLE = Pattern.compile("/w/(\\d+)/h/(\\d+)");
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.");
    private static final List<String> ANSWERED = new ArrayList<>();
    private static volatile boolean encryptAll;
    private static HttpServer running;
    private static ExecutorService threads;
    private static ApiServer current;

    private final Store store;
    private final Api api;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private ApiServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        setEncrypted(args.length > 1 && args[1].equals("encrypt"));
        int bound = start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + bound + (encryptAll ? " (encrypted)" : ""));
    }

    /**
     * Starts a server with a fresh store and an empty answered list on 127.0.0.1 (port 0: a free
     * port) and returns the bound port. A server started earlier by this method is stopped first.
     */
    public static synchronized int start(int port) throws Exception {
        stop();
        synchronized (ANSWERED) {
            ANSWERED.clear();
        }
        ApiServer server = new ApiServer(Store.load(Paths.get(System.getProperty("server.seed",
                "stubs/server/seed.json"))));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        threads = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(threads);
        http.start();
        running = http;
        current = server;
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            threads.shutdownNow();
            running = null;
        }
    }

    /**
     * The server's reviewer (in-process only): passes or refuses a note, which pushes its author the
     * result. False for an unknown note or no server.
     */
    public static synchronized boolean review(String noteId, boolean passed) {
        return running != null && current.api.review(noteId, passed);
    }

    /**
     * Whether every answer is encrypted (the app's AppConfig.encryptEnabled).
     */
    public static void setEncrypted(boolean encrypted) {
        encryptAll = encrypted;
    }

    /**
     * The requests answered so far, oldest first: "METHOD path code" (the envelope's code for an
     * API path, the HTTP status for the others).
     */
    public static List<String> answered() {
        synchronized (ANSWERED) {
            return new ArrayList<>(ANSWERED);
        }
    }

    private static void log(String line) {
        synchronized (ANSWERED) {
            ANSWERED.add(line);
        }
        if (running != null && Boolean.getBoolean("server.verbose")) {
            System.out.println(line);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/upload") && method.equals("POST")) {
                upload(exchange);
            } else if (path.startsWith("/img/")) {
                image(exchange, path.substring("/img/".length()));
            } else if (path.startsWith("/s/")) {
                String target = store.shortUrls.get(path.substring(3));
                exchange.getResponseHeaders().set("Location", target == null ? "/h5/" : target);
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (store.latest != null && !store.latest.downloadPath.isEmpty()
                    && path.equals("/" + store.latest.downloadPath)) {
                // The update the store names: the build's resource package of this app (an APK
                // without code) stands in for it.
                send(exchange, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(Paths.get("target/resources.ap_")));
            } else if (path.equals("/h5") || path.startsWith("/h5/")) {
                send(exchange, 200, "text/html; charset=utf-8", H5.getBytes(StandardCharsets.UTF_8));
            } else {
                call(exchange, path, method);
                return;
            }
            log(method + " " + path + " " + exchange.getResponseCode());
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void call(HttpExchange exchange, String path, String method) throws Exception {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            params.putAll(form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        boolean encrypted = params.containsKey("data");
        if (encrypted) {
            JsonObject plain = GSON.fromJson(ServerCrypto.decryptFromApp(params.remove("data")), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : plain.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        Api.Handler handler = api.handlers.get(path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        if (handler == null) {
            envelope.put("code", 404);
            envelope.put("msg", "没有这个接口: " + path);
        } else {
            String host = exchange.getRequestHeaders().getFirst("Host");
            Api.Call call = new Api.Call(params, api.viewer(exchange.getRequestHeaders().getFirst("AUTHORIZATION")),
                    "http://" + (host == null ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host));
            try {
                Object data;
                synchronized (store) {
                    data = handler.answer(call);
                }
                envelope.put("code", 1000);
                envelope.put("msg", "成功");
                envelope.put("data", data);
            } catch (Api.Failure failure) {
                envelope.put("code", failure.code);
                envelope.put("msg", failure.getMessage());
            }
        }
        String json = GSON.toJson(envelope);
        log(method + " " + path + " " + envelope.get("code"));
        if (encrypted || encryptAll) {
            send(exchange, 200, "text/plain; charset=utf-8",
                    ServerCrypto.encryptForApp(json).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A Qiniu-style form upload: token (from /QiNiu/getUpToken), key and file. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? new LinkedHashMap<>()
                : multipart(read(exchange.getRequestBody()), type.substring(at + 9).replace("\"", ""));
        String token = text(parts.get("token"));
        String key = text(parts.get("key"));
        byte[] file = parts.get("file");
        boolean valid;
        synchronized (store) {
            valid = store.uploadTokens.contains(token);
        }
        if (!valid || key.isEmpty() || file == null) {
            send(exchange, 401, "application/json", "{\"error\":\"bad token, key or file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        uploads.put(key, file);
        send(exchange, 200, "application/json", GSON.toJson(Api.map("key", key, "hash",
                Integer.toHexString(Arrays.hashCode(file)))).getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file, or a solid placeholder PNG for any other key (sized by the style or name). */
    private void image(HttpExchange exchange, String key) throws IOException {
        byte[] file = uploads.get(key);
        if (file != null) {
            send(exchange, 200, key.endsWith(".mp4") ? "video/mp4" : "image/*", file);
            return;
        }
        if (!key.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int width = 300;
        int height = 300;
        Matcher size = SIZE.matcher(key);
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        }
        Matcher style = STYLE.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        if (style.find()) {
            width = Integer.parseInt(style.group(1));
            height = Integer.parseInt(style.group(2));
        }
        send(exchange, 200, "image/png", Png.solid(Math.min(width, 1400), Math.min(height, 2800), key.hashCode()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headersStart = start + mark.length + 2;
            int next = indexOf(body, mark, headersStart);
            if (next < 0 || headersStart >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8).trim();
    }

    /** The share page: shows the note a plain "#/note?noteId=" link names. */
    private static final String H5 = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>笔记</title></head>"
            + "<body style=\"font-family:sans-serif;margin:24px\"><h3 id=\"t\">笔记</h3><p id=\"c\"></p><script>"
            + "var m=/noteId=([^&]+)/.exec(location.hash);if(m){fetch('/note/noteDetail',{method:'POST',"
            + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:'noteId='+m[1]})"
            + ".then(function(r){return r.json()}).then(function(b){var n=b.data&&b.data.newest[0];"
            + "document.getElementById('t').textContent=n?n.userName:b.msg;"
            + "document.getElementById('c').textContent=n?n.note:''})}"
            // The app's bridge (JsInvokeAppScope) arrives once the page has partly loaded.
            + "(function share(n){if(window.JsInvokeAppScope){JsInvokeAppScope.setRightShareAction(true,"
            + "{url:location.href,title:document.title,text:document.title});}else if(n>0){setTimeout(function(){share(n-1)},200)}})(25);"
            + "</script></body></html>";
}
