package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the app's and the SDK's servers, for runs and tests on this machine (the real ones
 * can't be had here). It answers only the calls that the app makes, from data.json beside it and
 * from what it was told since it started.
 */
public class StandInServer {

    public static final Path DATA = Path.of("stubs/server/standin/data.json");

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> answered = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/whale-game-app/config/gameUrl", exchange -> gameAddress(exchange, "gameUrls", "value"));
        server.createContext("/whale-game-app/llk/gameLink", exchange -> gameAddress(exchange, "llkGameLinks", "gameLink"));
        server.createContext("/whale-app/app-config", this::appConfig);
        server.createContext("/whale-user/users/", this::user);
        server.createContext("/files/", this::file);
        server.createContext("/commerce_common_service/api/account/checkStatus", this::accountStatus);
        server.createContext("/commerce_common_service/api/account/restoreAccount", this::restoreAccount);
        server.start();
    }

    /**
     * Starts on a free port.
     */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    /**
     * Where the app reaches it, ending with "/".
     */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * The paths of the requests answered so far, in order.
     */
    public List<String> answered() {
        return answered;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The game's address for the product that the query names: {"data":{"<key>":"<url>"}}.
     */
    private void gameAddress(HttpExchange exchange, String table, String key) throws IOException {
        String product = query(exchange).get("prdId");
        JsonElement url = data.getAsJsonObject(table).get(String.valueOf(product));
        if (url == null) {
            reply(exchange, 404, error("no game for product " + product));
            return;
        }
        JsonObject body = new JsonObject();
        body.add(key, url);
        JsonObject reply = new JsonObject();
        reply.add("data", body);
        reply(exchange, 200, reply);
    }

    private void appConfig(HttpExchange exchange) throws IOException {
        String product = query(exchange).get("prdId");
        envelope(exchange, data.getAsJsonObject("appConfigs").get(String.valueOf(product)), "没有产品" + product + "的配置");
    }

    /**
     * A file of the folder "files" beside the data, such as the app's update package.
     */
    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DATA.resolveSibling("files").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, error("no file " + path));
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
        answered.add(path);
    }

    /**
     * The user of the access token at the end of the path.
     */
    private void user(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = path.substring(path.lastIndexOf('/') + 1);
        envelope(exchange, data.getAsJsonObject("users").get(token), "用户不存在");
    }

    /**
     * The app's answers: {"code":200,"msg":"success","data":...}, or code 404 with the message when
     * there is no data.
     */
    private void envelope(HttpExchange exchange, JsonElement body, String missing) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", body == null ? 404 : 200);
        reply.addProperty("msg", body == null ? missing : "success");
        reply.add("data", body);
        reply(exchange, 200, reply);
    }

    /**
     * Whether the account of the request's header (its device) has been cancelled: {"status":true}.
     */
    private void accountStatus(HttpExchange exchange) throws IOException {
        String deviceId = deviceId(exchange);
        if (deviceId == null) {
            reply(exchange, 400, error("no device id in the request header"));
            return;
        }
        JsonElement status = data.getAsJsonObject("accounts").get(deviceId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status != null && "cancelled".equals(status.getAsString()));
        reply(exchange, 200, reply);
    }

    private void restoreAccount(HttpExchange exchange) throws IOException {
        String deviceId = deviceId(exchange);
        if (!data.getAsJsonObject("accounts").has(deviceId)) {
            reply(exchange, 404, error("no account for device " + deviceId));
            return;
        }
        data.getAsJsonObject("accounts").addProperty(deviceId, "active");
        reply(exchange, 200, new JsonObject());
    }

    /**
     * The device id of the app's request header (phead), or null.
     */
    private static String deviceId(HttpExchange exchange) {
        String phead = exchange.getRequestHeaders().getFirst("phead");
        JsonElement deviceId = phead == null ? null : new Gson().fromJson(phead, JsonObject.class).get("deviceId");
        return deviceId == null || deviceId.isJsonNull() ? null : deviceId.getAsString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", message);
        return error;
    }

    private void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        answered.add(exchange.getRequestURI().getPath());
    }
}
