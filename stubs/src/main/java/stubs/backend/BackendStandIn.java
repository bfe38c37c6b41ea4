/*
 * Stand-in for the device-management back end that the app reaches through the services library
 * (com.brimevia.services): the REST device API that BoxApi and BulkActionApi declare (under /api/, JSON envelopes
 * {"data": ..., "error": ...}, bearer token from /api/device/handshake), the smart-logs
 * upload-policy service (/smartlogs/policy), the presigned upload target that policy names
 * (/upload), the connectivity probe (/generate_204), the APKs of the apps published for the
 * device (/files/apks/) and the speed-test server (/speedtest/: ping, download?size=N, an upload
 * sink and the caller's address as ip).
 *
 * It answers each call with a plain valid body: the bootstrap comes from a JSON file (the app's
 * src/main/res/raw/default_configs3.json by default), the device record from that bootstrap and
 * from what the device sends. It keeps what the device sends (status, failures, settings, uploads)
 * in memory, readable through the accessors, and writes it under a folder (default target/backend/):
 * the last body of each call as <METHOD>_<path>.json, uploads under uploads/<key>.
 *
 * The socket.io remote-assistance server is not served here: it is the remote-assistance stand-in's
 * (R.string.socket_io_remote_services_url, port 18081). It can run next to this one in the same
 * process, reading what the device reported here through the accessors.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStandIn {

    public static final int DEFAULT_PORT = 18080;

    /** One call the device made with a body (every method but GET). */
    public record Received(String method, String path, JsonElement body) { }

    /** One file posted to the upload target, with its form fields. */
    public record Upload(String key, Map<String, String> fields, byte[] content) { }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter AMZ_DATE =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);

    private final HttpServer server;
    private final Path folder;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private final JsonObject bootstrap;
    private final JsonObject device;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Access token → serial number of the device the session belongs to. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> issuedPolicies = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private volatile JsonObject registeredRom;
    /** The apps published for the device (GET /api/device/apps) and the files they are downloaded from. */
    private final List<JsonObject> apps = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The custom notifications served to the device (GET /api/device/notifications). */
    private final List<JsonObject> notifications = new CopyOnWriteArrayList<>();
    private volatile String pairingCode;

    public BackendStandIn(int port, Path bootstrapFile, Path folder) throws IOException {
        this.folder = folder;
        this.bootstrap = Files.exists(bootstrapFile)
                ? JsonParser.parseString(Files.readString(bootstrapFile)).getAsJsonObject()
                : JsonParser.parseString("{\"configs\":{\"remote\":{\"secretKey\":\"" + UUID.randomUUID()
                        + "\"},\"ota\":{}},\"device\":{},\"ui\":{}}").getAsJsonObject();
        this.device = bootstrap.has("device") && bootstrap.get("device").isJsonObject()
                ? bootstrap.getAsJsonObject("device") : new JsonObject();
        bootstrap.add("device", device);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every call with a body, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The body of the latest call of method on path (such as "PUT", "/api/device/status"), or null. */
    public JsonElement lastBody(String method, String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            Received call = received.get(i);
            if (call.method().equals(method) && call.path().equals(path)) return call.body();
        }
        return null;
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /**
     * Publishes an app for the device: listed by GET /api/device/apps with an apkPath on this
     * server, from which the APK is downloaded without a session (GET /files/apks/...). Returns the
     * listing, which a run may give more fields (such as uninstallPrevious).
     */
    public JsonObject publishApp(String packageName, String versionCode, byte[] apk) {
        String file = "/files/apks/" + packageName + "-" + versionCode + ".apk";
        files.put(file, apk);
        JsonObject app = new JsonObject();
        app.addProperty("packageName", packageName);
        app.addProperty("versionCode", versionCode);
        app.addProperty("versionName", versionCode);
        app.addProperty("apkPath", file);
        app.addProperty("fileSize", apk.length);
        apps.removeIf(published -> published.get("packageName").getAsString().equals(packageName));
        apps.add(app);
        return app;
    }

    /** Serves a custom notification to the device, replacing one with the same id. */
    public void publishNotification(JsonObject notification) {
        notifications.removeIf(published -> published.get("id").equals(notification.get("id")));
        notifications.add(notification);
    }

    /** Locks or unlocks the device from the back end, as an operator would (GET /api/device/lock). */
    public void setLocked(boolean locked) {
        device.addProperty("locked", locked);
    }

    /** The device record as it stands (lock, release cycle ...). */
    public JsonObject device() {
        return device.deepCopy();
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/generate_204")) {
                send(exchange, 204, null);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] file = files.get(path);
                if (file == null) send(exchange, 404, error(404, "not_found", "No " + path));
                else sendBytes(exchange, file);
            } else if (path.equals("/upload") && method.equals("POST")) {
                upload(exchange, body);
            } else if (path.startsWith("/speedtest/")) {
                speedTest(exchange, path.substring("/speedtest/".length()), body);
            } else if (path.equals("/api/ping")) {
                JsonObject pong = new JsonObject();
                pong.addProperty("time", ISO.format(Instant.now()));
                send(exchange, 200, envelope(pong));
            } else if (path.equals("/api/device/handshake") && method.equals("POST")) {
                handshake(exchange, parse(body));
            } else if (sessions.get(bearer(exchange)) == null) {
                send(exchange, 401, error(401, "unauthorized", "No valid session"));
            } else {
                JsonElement json = parse(body);
                if (!method.equals("GET")) keep(method, path, json);
                route(exchange, method, path, json);
            }
        } catch (Exception exception) {
            System.err.println("[backend] " + exception);
            try {
                send(exchange, 500, error(500, "internal", String.valueOf(exception.getMessage())));
            } catch (IOException | RuntimeException ignored) {
                // The answer had already begun; the exchange is closed below.
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path, JsonElement body) throws Exception {
        String call = method + " " + path;
        switch (call) {
            case "GET /api/device/bootstrap" -> send(exchange, 200, envelope(bootstrap));
            case "GET /api/device" -> send(exchange, 200, envelope(device));
            case "GET /api/device/pairing" -> {
                if (pairingCode == null) pairingCode = String.format("%06d", random.nextInt(1_000_000));
                JsonObject pairing = new JsonObject();
                pairing.addProperty("pairingCode", pairingCode);
                send(exchange, 200, envelope(pairing));
            }
            case "PUT /api/device/release" -> {
                JsonObject release = body.getAsJsonObject();
                for (String field : List.of("releaseCycle", "releaseCycleLabel")) {
                    if (release.has(field)) device.add(field, release.get(field));
                }
                send(exchange, 200, envelope(release));
            }
            case "GET /api/device/lock" -> send(exchange, 200, envelope(lock()));
            case "PUT /api/device/lock" -> {
                device.addProperty("locked", body.getAsJsonObject().has("locked")
                        && body.getAsJsonObject().get("locked").getAsBoolean());
                send(exchange, 200, envelope(lock()));
            }
            case "PUT /api/device/status", "DELETE /api/device/rom" -> {
                if (call.startsWith("DELETE")) registeredRom = null;
                send(exchange, 200, envelope(new JsonObject()));
            }
            case "GET /api/device/reboot" ->
                    send(exchange, 200, envelope(registeredRom == null ? new JsonObject() : registeredRom));
            case "POST /api/device/rom" -> {
                registeredRom = body.getAsJsonObject();
                send(exchange, 200, envelope(registeredRom));
            }
            case "PUT /api/device/rom/version", "PUT /api/device/app", "PUT /api/device/socket",
                    "PUT /api/device/push", "PUT /api/device/consent", "PUT /api/device/uuid",
                    "PUT /api/device/provision", "POST /api/device/provision",
                    "POST /api/device/bulk-actions/confirm" ->
                    send(exchange, 200, envelope(body));
            case "GET /api/device/apps" -> {
                JsonArray list = new JsonArray();
                for (JsonObject published : apps) {
                    JsonObject app = published.deepCopy();
                    app.addProperty("apkPath", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + published.get("apkPath").getAsString());
                    list.add(app);
                }
                JsonObject answer = new JsonObject();
                answer.add("apps", list);
                send(exchange, 200, envelope(answer));
            }
            case "GET /api/device/apps/configurations", "GET /api/device/permissions" ->
                    send(exchange, 200, envelope(new JsonObject()));
            case "GET /api/device/help" -> send(exchange, 200, new JsonObject());
            case "GET /api/device/notifications" -> {
                JsonArray list = new JsonArray();
                notifications.forEach(list::add);
                send(exchange, 200, envelope(list));
            }
            case "POST /smartlogs/policy" -> send(exchange, 200, policy(exchange));
            default -> {
                if (method.equals("POST") && path.startsWith("/api/device/failures/")) {
                    send(exchange, 200, envelope(body));
                } else if (method.equals("GET") && (path.equals("/api/roms") || path.startsWith("/api/roms/"))) {
                    JsonObject roms = new JsonObject();
                    roms.add("roms", new JsonArray());
                    send(exchange, 200, envelope(roms));
                } else {
                    send(exchange, 404, error(404, "not_found", "No " + call));
                }
            }
        }
    }

    /** Opens a session: a signed token whose claims name the device and its profile. */
    private void handshake(HttpExchange exchange, JsonElement body) throws Exception {
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!request.has("serialNumber") || !request.has("key")) {
            send(exchange, 400, error(400, "bad_request", "serialNumber and key are required"));
            return;
        }
        keep("POST", "/api/device/handshake", request);
        String serial = request.get("serialNumber").getAsString();
        String id = UUID.randomUUID().toString();
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", serial);
        claims.addProperty("sid", id);
        claims.addProperty("deviceProfile", "default");
        claims.addProperty("iat", Instant.now().getEpochSecond());
        String unsigned = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        String token = unsigned + "." + base64Url(hmac(request.get("key").getAsString(), unsigned));
        sessions.put(token, serial);
        JsonObject handshake = new JsonObject();
        handshake.addProperty("id", id);
        handshake.addProperty("accessToken", token);
        send(exchange, 200, envelope(handshake));
    }

    /** A presigned-POST policy for one status-report upload, valid for an hour, in the form of a StatusReport command. */
    private JsonObject policy(HttpExchange exchange) throws Exception {
        Instant now = Instant.now();
        String expiration = ISO.format(now.plus(1, ChronoUnit.HOURS));
        String policy = base64Url(("{\"expiration\":\"" + expiration + "\",\"conditions\":[{\"bucket\":\"device-logs\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        issuedPolicies.add(policy);
        JsonObject fields = new JsonObject();
        fields.addProperty("policy", policy);
        fields.addProperty("x-amz-algorithm", "AWS4-HMAC-SHA256");
        fields.addProperty("x-amz-credential", "stand-in/" + AMZ_DATE.format(now).substring(0, 8) + "/local/s3/aws4_request");
        fields.addProperty("x-amz-date", AMZ_DATE.format(now));
        fields.addProperty("x-amz-signature", hex(hmac("stand-in", policy)));
        JsonObject uploadPolicy = new JsonObject();
        uploadPolicy.addProperty("bucket", "device-logs");
        uploadPolicy.addProperty("expiration", expiration);
        uploadPolicy.add("formFields", fields);
        uploadPolicy.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upload");
        JsonObject report = new JsonObject();
        report.addProperty("remote_action_id", "policy-" + UUID.randomUUID());
        report.add("upload_post_policy", uploadPolicy);
        report.addProperty("withoutDialog", true);
        return report;
    }

    /** Takes a multipart/form-data POST: the "file" part is stored under the "key" field. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            send(exchange, 400, error(400, "bad_request", "multipart/form-data expected"));
            return;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] content = null;
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] part = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (name.group(1).equals("file")) content = part;
                else fields.put(name.group(1), new String(part, StandardCharsets.UTF_8));
            }
            position = next;
        }
        String key = fields.get("key");
        if (content == null || key == null || !issuedPolicies.contains(fields.get("policy"))) {
            send(exchange, 403, error(403, "forbidden", "file, key and an issued policy are required"));
            return;
        }
        uploads.add(new Upload(key, fields, content));
        Path target = folder.resolve("uploads").resolve(key.replace("..", "_")).normalize();
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        System.out.println("[backend] upload " + key + " (" + content.length + " bytes)");
        send(exchange, 204, null);
    }

    /**
     * The speed-test server: an empty answer to time round trips, a body of the size asked for
     * (at most 64 MB), an upload sink answering with the count of bytes it took, and the caller's
     * address.
     */
    private void speedTest(HttpExchange exchange, String endpoint, byte[] body) throws IOException {
        switch (endpoint) {
            case "ping" -> send(exchange, 204, null);
            case "upload" -> sendText(exchange, String.valueOf(body.length));
            case "ip" -> sendText(exchange, exchange.getRemoteAddress().getAddress().getHostAddress());
            case "download" -> {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                long size = query.startsWith("size=") ? Math.min(Long.parseLong(query.substring(5)), 64L << 20) : 0;
                byte[] chunk = new byte[64 << 10];
                random.nextBytes(chunk);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, size > 0 ? size : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (long left = size; left > 0; left -= chunk.length) {
                        out.write(chunk, 0, (int) Math.min(chunk.length, left));
                    }
                }
            }
            default -> send(exchange, 404, error(404, "not_found", "No /speedtest/" + endpoint));
        }
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void keep(String method, String path, JsonElement body) throws IOException {
        received.add(new Received(method, path, body));
        Files.createDirectories(folder);
        Files.writeString(folder.resolve(method + path.replace('/', '_') + ".json"), gson.toJson(body));
        System.out.println("[backend] " + method + " " + path);
    }

    private JsonObject lock() {
        JsonObject lock = new JsonObject();
        lock.addProperty("locked", device.has("locked") && device.get("locked").getAsBoolean());
        return lock;
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject error(int status, String code, String title) {
        JsonObject error = new JsonObject();
        error.addProperty("id", UUID.randomUUID().toString());
        error.addProperty("status", String.valueOf(status));
        error.addProperty("code", code);
        error.addProperty("title", title);
        JsonObject envelope = new JsonObject();
        envelope.add("data", JsonNull.INSTANCE);
        envelope.add("error", error);
        return envelope;
    }

    private static JsonElement parse(byte[] body) {
        return body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Arguments: [port] [bootstrap JSON file] [folder]; defaults 18080, the app's default_configs3.json, target/backend. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path bootstrapFile = Paths.get(args.length > 1 ? args[1] : "src/main/res/raw/default_configs3.json");
        Path folder = Paths.get(args.length > 2 ? args[2] : "target/backend");
        BackendStandIn backend = new BackendStandIn(port, bootstrapFile, folder).start();
        System.out.println("[backend] stand-in on http://127.0.0.1:" + backend.port() + "/ (bootstrap "
                + (Files.exists(bootstrapFile) ? bootstrapFile : "built in") + ", kept under " + folder + ")");
    }
}
