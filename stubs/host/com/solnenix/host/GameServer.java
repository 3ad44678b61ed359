/*
 * Serves every path from one handler and merges query and form values, with the form winning on a
 * shared key. Unknown file names get 404. Codes, tokens and orders live only in memory for the
 * lifetime of this object.
 */
package com.solnenix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server, on 127.0.0.1. The app's fixed server name reaches it through
 * the JVM's http.proxyHost and http.proxyPort, which start() sets. It answers the config with its
 * own paths, issues codes and tokens, creates orders only for a code and token it issued, and
 * takes pay reports only for orders it created; anything else gets status 0.
 */
public class GameServer {

    public static final String BASE = "http://api.gamestudio.example/m/";

    /** Order id to the goods_num it was created for. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    /** The order ids reported as paid, in the order they came. */
    public final List<String> reported = new CopyOnWriteArrayList<>();

    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public GameServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> param = parse(exchange.getRequestURI().getRawQuery());
        param.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        try {
            body = answer(path.substring(path.lastIndexOf('/') + 1), param);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String name, Map<String, String> param) throws JSONException {
        JSONObject data = new JSONObject();
        switch (name) {
            case "cfg.php":
                return new JSONObject()
                        .put("create_order", BASE + "create_order.php")
                        .put("get_code", BASE + "get_code.php")
                        .put("get_token_and_ts", BASE + "get_token_and_ts.php")
                        .put("android_huantv_callback", BASE + "huantv_callback.php")
                        .put("get_goods_report", BASE + "get_goods_report.php")
                        .put("android_google_callback", BASE + "google_callback.php")
                        .toString();
            case "get_code.php":
                if (empty(param.get("uid"))) {
                    return status(0, null);
                }
                String code = issue(codes);
                return status(1, data.put("code", code));
            case "get_token_and_ts.php":
                String token = issue(tokens);
                return status(1, data.put("token", token).put("ts", String.valueOf(System.currentTimeMillis() / 1000)));
            case "create_order.php":
                String goodsNum = param.get("goods_num");
                if (!codes.contains(param.get("code")) || !tokens.contains(param.get("token")) || empty(goodsNum)) {
                    return status(0, null);
                }
                String order = "CG" + UUID.randomUUID().toString().replace("-", "");
                orders.put(order, goodsNum);
                return status(1, data.put("order", order)
                        .put("price", String.valueOf(Integer.parseInt(goodsNum) * 100))
                        .put("goods_name", goodsNum + " flowers"));
            case "google_callback.php":
                String paid = param.get("cg_order_id");
                if (paid == null || !orders.containsKey(paid)) {
                    return status(0, null);
                }
                reported.add(paid);
                return status(1, data);
            case "get_goods_report.php":
                return new JSONObject().put("status", 1)
                        .put("data", new JSONArray().put(String.valueOf(reported.size()))).toString();
            default:
                return null;
        }
    }

    private static String issue(Set<String> issued) {
        String value = UUID.randomUUID().toString();
        issued.add(value);
        return value;
    }

    private static String status(int status, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("status", status);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
