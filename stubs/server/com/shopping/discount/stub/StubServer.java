/*
 * Serves the app's API and the affiliate gateway from JSON data that start() loads once, over HTTP
 * and HTTPS on the loopback address, with one handler for both. Each request's query string is
 * parsed into a map, then answered while holding the class lock, so only one request at a time
 * reads or changes the token and list maps. Two system properties act as JVM-wide switches that
 * other class loaders also see: one marks the servers as started, the other turns every answer
 * into a 503. Over plain HTTP, any request carrying a token, and any /v1/user request, gets 403,
 * and unknown paths get 404. Wish and coupon lists are kept per token in the order items were
 * added and are listed newest first.
 */
package com.shopping.discount.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend stand-in: the app's API (/v1/...) and the affiliate gateway (/router/rest) over
 * stubs/server/stub-data.json, on http :80 and https :443 of the loopback address, the same answer
 * for every host name. Wish and coupon lists and tokens live in memory for the life of the JVM.
 */
public final class StubServer {

    private static final String STARTED = "com.shopping.discount.stub.started";
    private static final String DOWN = "com.shopping.discount.stub.down";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static JsonArray categories;
    private static final List<JsonObject> ITEMS = new ArrayList<>();
    private static final Map<String, String> TOKENS = new HashMap<>(); // openid -> token
    private static final Map<String, Map<String, LinkedHashMap<String, JsonObject>>> LISTS = new HashMap<>();

    private StubServer() {
    }

    /** Starts both servers once per JVM (also across class loaders); later calls return at once. */
    public static synchronized void start() {
        if (Boolean.getBoolean(STARTED)) {
            return;
        }
        try {
            File base = new File(System.getProperty("user.dir"));
            loadData(new File(base, "stubs/server/stub-data.json"));
            LISTS.put("wish", new HashMap<String, LinkedHashMap<String, JsonObject>>());
            LISTS.put("coupon", new HashMap<String, LinkedHashMap<String, JsonObject>>());

            ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            };
            // the address stubs/hosts gives the app's hosts (this machine)
            InetAddress loopback = InetAddress.getByName("api.example");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", handler);
            http.setExecutor(pool);

            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(base, "target/stub.jks"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // Its own Conscrypt provider: the JDK's TLS in a server here breaks client TLS in Robolectric's JVM.
            SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);

            http.start();
            https.start();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** While down, every request is answered with HTTP 503 (a JVM-wide switch, like the start). */
    public static void setDown(boolean down) {
        System.setProperty(DOWN, String.valueOf(down));
    }

    private static void loadData(File file) throws IOException {
        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        categories = root.getAsJsonArray("categories");
        for (JsonElement e : root.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            long id = item.get("num_iid").getAsLong();
            boolean coupon = !item.get("coupon_info").getAsString().isEmpty();
            String activityId = coupon ? Long.toHexString(id * 31) : "";
            item.addProperty("pict_url", "https://img.tbk.example/item/" + id + ".jpg");
            item.addProperty("activity_id", activityId);
            item.addProperty("coupon_share_url", coupon
                    ? "https://uland.tbk.example/coupon/edetail?activityId=" + activityId + "&itemId=" + id : "");
            ITEMS.add(item);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer;
        synchronized (StubServer.class) {
            if (Boolean.getBoolean(DOWN)) {
                status = 503;
                answer = error(503, "service unavailable");
            } else if (!(exchange instanceof HttpsExchange) && (q.containsKey("token") || path.equals("/v1/user"))) {
                status = 403; // a user's token travels over TLS only
                answer = error(403, "https required");
            } else if (path.equals("/router/rest")) {
                answer = gateway(q);
            } else if (path.equals("/v1/ten_clock")) {
                answer = ok("success", render(page(ITEMS, num(q.get("skip"), 0), num(q.get("limit"), 10))));
            } else if (path.equals("/v1/category")) {
                answer = ok("success", categories);
            } else if (path.equals("/v1/user")) {
                answer = user(q);
            } else if (path.equals("/v1/wish") || path.equals("/v1/coupon")) {
                answer = userList(path.substring(4), q);
            } else {
                status = 404;
                answer = error(404, "not found");
            }
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the affiliate gateway ----

    private static JsonObject gateway(Map<String, String> q) {
        // Only the method and the search parameters are read. The app key, timestamp and signature
        // that the real gateway requires are never checked, and any other method gets error 41.
        String method = q.get("method");
        boolean optional = "taobao.tbk.dg.material.optional".equals(method);
        if (!optional && !"taobao.tbk.dg.item.coupon.get".equals(method)) {
            JsonObject answer = new JsonObject();
            answer.add("error_response", error(41, "Invalid arguments:method"));
            return answer;
        }
        List<JsonObject> found = new ArrayList<>();
        String[] words = q.containsKey("q") ? q.get("q").trim().toLowerCase(Locale.ROOT).split("\\s+") : new String[0];
        boolean hasCoupon = !optional || "true".equals(q.get("has_coupon"));
        boolean freeShipment = "true".equals(q.get("need_free_shipment"));
        for (JsonObject item : ITEMS) {
            String text = (item.get("title").getAsString() + " " + item.get("short_title").getAsString()
                    + " " + item.get("category").getAsString()).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) {
                match &= text.contains(word);
            }
            match &= !hasCoupon || !item.get("coupon_info").getAsString().isEmpty();
            match &= !freeShipment || item.get("free_shipment").getAsBoolean();
            float price = price(item);
            match &= !q.containsKey("start_price") || price >= Float.parseFloat(q.get("start_price"));
            match &= !q.containsKey("end_price") || price <= Float.parseFloat(q.get("end_price"));
            if (match) {
                found.add(item);
            }
        }
        sort(found, q.get("sort"));
        int size = num(q.get("page_size"), 20);
        int pageNo = Math.max(1, num(q.get("page_no"), 1));
        JsonArray list = render(page(found, (pageNo - 1) * size, size));

        JsonObject holder = new JsonObject();
        JsonObject response = new JsonObject();
        response.addProperty("total_results", found.size());
        response.add(optional ? "result_list" : "results", holder);
        holder.add(optional ? "map_data" : "tbk_coupon", list);
        JsonObject answer = new JsonObject();
        answer.add(optional ? "tbk_dg_material_optional_response" : "tbk_dg_item_coupon_get_response", response);
        return answer;
    }

    private static void sort(List<JsonObject> items, String sort) {
        Comparator<JsonObject> order;
        if ("total_sales_des".equals(sort)) {
            order = byNumber("volume");
        } else if ("tk_total_sales_des".equals(sort)) {
            order = byNumber("tk_total_sales");
        } else if (sort != null && sort.startsWith("price_")) {
            order = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Float.compare(price(a), price(b));
                }
            };
            if (sort.equals("price_des")) {
                order = Collections.reverseOrder(order);
            }
        } else {
            return;
        }
        Collections.sort(items, order);
    }

    private static Comparator<JsonObject> byNumber(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong());
            }
        };
    }

    private static float price(JsonObject item) {
        return Float.parseFloat(item.get("zk_final_price").getAsString());
    }

    // ---- the app's API ----

    private static JsonObject user(Map<String, String> q) {
        String openid = q.get("openid");
        if (openid == null || openid.isEmpty()) {
            return error(400, "缺少openid");
        }
        String token = TOKENS.get(openid);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(openid, token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        return ok("登录成功", data);
    }

    /** /v1/wish and /v1/coupon: list (skip/limit), type=add (the item's fields as sent), type=del (num_iid). */
    private static JsonObject userList(String kind, Map<String, String> q) {
        String token = q.get("token");
        if (token == null || !TOKENS.containsValue(token)) {
            return error(401, "登录已失效,请重新登录");
        }
        LinkedHashMap<String, JsonObject> saved = LISTS.get(kind).get(token);
        if (saved == null) {
            saved = new LinkedHashMap<>();
            LISTS.get(kind).put(token, saved);
        }
        String type = q.get("type");
        if ("add".equals(type)) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> e : q.entrySet()) {
                String key = e.getKey();
                if (key.equals("num_iid") || key.equals("coupon_remain_count")) {
                    item.addProperty(key, Long.parseLong(e.getValue()));
                } else if (!key.equals("type") && !key.equals("token") && !key.equals("os")) {
                    item.addProperty(key, e.getValue());
                }
            }
            String id = q.get("num_iid");
            saved.remove(id); // a repeated add moves the item to the front instead of duplicating it
            saved.put(id, item);
            return ok(kind.equals("wish") ? "已加入心愿单" : "领取成功", null);
        }
        if ("del".equals(type)) {
            saved.remove(q.get("num_iid"));
            return ok("删除成功", null);
        }
        List<JsonObject> newestFirst = new ArrayList<>(saved.values());
        Collections.reverse(newestFirst);
        JsonArray data = new JsonArray();
        for (JsonObject item : page(newestFirst, num(q.get("skip"), 0), num(q.get("limit"), 10))) {
            data.add(item);
        }
        JsonObject answer = ok("success", data);
        if (kind.equals("coupon")) {
            answer.addProperty("total", saved.size());
        }
        return answer;
    }

    // ---- helpers ----

    /** An item as the app reads it: coupon dates as yyyy-MM-dd relative to today, without the data-only fields. */
    private static JsonArray render(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            JsonElement left = copy.remove("coupon_days_left");
            copy.remove("category");
            boolean coupon = left != null;
            int days = coupon ? left.getAsInt() : 0;
            copy.addProperty("coupon_start_time", coupon ? today.plusDays(Math.min(-2, days - 7)).toString() : "");
            copy.addProperty("coupon_end_time", coupon ? today.plusDays(days).toString() : "");
            out.add(copy);
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int skip, int limit) {
        int from = Math.min(Math.max(skip, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static int num(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }
}
