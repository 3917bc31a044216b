/*
 * Local stand-in for the SDK maker's account / cloud-save / event server: a small in-memory
 * server on 127.0.0.1 and a free port (JDK HTTP server, fastjson), answering every endpoint of
 * com.dorvafen.mfsdk.client.ApiInterface. After start(), point RetrofitClient.baseUrl and
 * RetrofitClient.xtj_base at url(). A request carrying "signature" or "sign" is checked with
 * Crypto.sign over its form fields (minus "fcm_token") and the app key; every JSON answer is signed
 * with Crypto.sign in its "signature" field, as ApiCallback checks it.
 * Failure messageCodes: 1 bad signature, 2 unknown token, 3 account taken, 4 passwords differ,
 * 5 wrong account or password, 6 unknown email, 7 token not of that uuid, 8 bad request,
 * 9 unknown path, 10 empty account or password, 11 email not an address. A sign-up is refused
 * with status success and no data (3, 4, 10, 11), the answer that SignUpFragment shows to the
 * player.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvafen.mfsdk.tools.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    private static final String NOTIFY = "/rest/v2/pay/notify/GooglePlay";

    public final String appId;
    public final String appKey;
    /** The Init fields, read on every /rest/v2/init; start() fills the keys not set yet. */
    public final Map<String, String> settings = Collections.synchronizedMap(new HashMap<String, String>());
    /** Form fields of every accepted /api/v1/service/event request, in arrival order. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Form fields of every accepted /rest/v2/log/android report, in arrival order. */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    // "app|guest|device", "app|name|account", "app|facebook|id", "app|google|id" -> account
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    // order_id -> {uuid, product, extInfo, paid}
    private final Map<String, JSONObject> orders = new HashMap<>();
    // [app, device, cache_id] -> {cache_id, data, device_id, time}
    private final Map<List<String>, JSONObject> caches = new LinkedHashMap<>();
    // app|device -> token of the event server
    private final Map<String, String> xtjTokens = new HashMap<>();
    private HttpServer server;
    private int port;

    private static class Account {
        String uuid = UUID.randomUUID().toString();
        String username;
        String password;
        String email;
    }

    public SdkServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Binds 127.0.0.1 on a free port, fills the default settings and returns the port. */
    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = server.getAddress().getPort();
        String[][] defaults = {
                {"customer", url() + "/customer"}, {"user_center", url() + "/user"},
                {"gamehub_url", url() + "/hub"}, {"facebook_page", "https://facebook.example/page"},
                {"notice_content", ""}, {"notice_href", ""}, {"notice_force", ""},
                {"cs_ctrl", "0"}, {"assess_ctrl", "1"}, {"gamehub_show", "1"}, {"sandbox_version", "0"}};
        for (String[] d : defaults) {
            if (!settings.containsKey(d[0])) settings.put(d[0], d[1]);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return port;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            answer = route(path, form(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            answer = NOTIFY.equals(path) ? "fail" : fail(8, "Bad request: " + e.getMessage());
        }
        boolean text = answer instanceof String;
        if (!text) ((JSONObject) answer).put("signature", Crypto.sign((JSONObject) answer, appKey));
        byte[] body = (text ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        // The JDK server adds the Date header itself.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer: a String goes out as plain text, a JSONObject as a BaseResponse. */
    private Object route(String path, Map<String, String> f) {
        String sig = f.containsKey("signature") ? f.get("signature") : f.get("sign");
        if (sig != null) {
            Map<String, String> signed = new HashMap<>(f);
            signed.remove("fcm_token");
            if (!sig.equals(Crypto.sign(signed, appKey))) {
                return NOTIFY.equals(path) ? "fail" : fail(1, "The signature is wrong");
            }
        }
        String app = f.get("app_id");
        switch (path) {
            case "/rest/v2/init": {
                JSONObject notice = new JSONObject();
                notice.put("content", settings.get("notice_content"));
                notice.put("href", settings.get("notice_href"));
                notice.put("force", settings.get("notice_force"));
                JSONObject init = new JSONObject();
                for (String k : new String[]{"customer", "user_center", "gamehub_url", "facebook_page",
                        "cs_ctrl", "assess_ctrl", "gamehub_show", "sandbox_version"}) {
                    init.put(k, settings.get(k));
                }
                init.put("notice", notice);
                return ok(0, "Success", init);
            }
            case "/rest/v2/passport/try": {
                String key = app + "|guest|" + f.get("device_id");
                Account a = accounts.get(key);
                if (a != null) return register(a, false);
                a = new Account();
                a.username = "guest_" + a.uuid.substring(0, 8);
                accounts.put(key, a);
                return register(a, true);
            }
            case "/rest/v2/": {
                Account a = tokens.get(f.get("token"));
                if (a == null) return fail(2, "Unknown token");
                Map<String, Object> data = new HashMap<>();
                data.put("uuid", a.uuid);
                data.put("username", a.username);
                data.put("signature", Crypto.sign(data, appKey));
                return ok(0, "Success", data);
            }
            case "/rest/v2/passport/signup": {
                String account = f.get("account"), password = f.get("password");
                if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                    return ok(10, "Enter an account and a password", null);
                }
                String key = app + "|name|" + account;
                if (accounts.containsKey(key)) return ok(3, "The account is already taken", null);
                if (!password.equals(f.get("confirm_password"))) {
                    return ok(4, "The passwords differ", null);
                }
                if (!String.valueOf(f.get("email")).matches(".+@.+")) return ok(11, "The email is not an address", null);
                Account a = new Account();
                a.username = account;
                a.password = password;
                a.email = f.get("email");
                accounts.put(key, a);
                return register(a, true);
            }
            case "/rest/v2/passport/signin": {
                Account a = accounts.get(app + "|name|" + f.get("account"));
                if (a == null || f.get("password") == null || !f.get("password").equals(a.password)) {
                    return fail(5, "Wrong account or password");
                }
                return register(a, false);
            }
            case "/rest/v2/passport/reset": {
                for (Account a : accounts.values()) {
                    if (a.email != null && a.email.equals(f.get("email"))) {
                        return ok(0, "A mail to reset the password was sent to " + a.email, null);
                    }
                }
                return fail(6, "No account has this email");
            }
            case "/rest/v2/passport/login_facebook":
            case "/rest/v2/passport/login_google": {
                String key = app + (path.endsWith("facebook") ? "|facebook|" : "|google|") + f.get("account");
                Account a = accounts.get(key);
                if (a != null) return register(a, false);
                a = new Account();
                a.username = f.get("name") != null ? f.get("name") : f.get("account");
                a.email = f.get("email");
                accounts.put(key, a);
                return register(a, true);
            }
            case "/rest/v2/order/create": {
                Account a = tokens.get(f.get("token"));
                if (a == null || !a.uuid.equals(f.get("uuid"))) {
                    return fail(7, "The token does not belong to this user");
                }
                JSONObject order = new JSONObject();
                order.put("uuid", a.uuid);
                order.put("product", f.get("product_id"));
                order.put("extInfo", f.get("extInfo"));
                order.put("paid", false);
                String id = UUID.randomUUID().toString().replace("-", "");
                orders.put(id, order);
                JSONObject data = new JSONObject();
                data.put("order_id", id);
                return ok(0, "Success", data);
            }
            case NOTIFY: {
                JSONObject order = orders.get(f.get("order_id"));
                JSONObject purchase = JSON.parseObject(f.get("originalJson"));
                String product = purchase == null ? null : purchase.getString("productId");
                JSONArray ids = purchase == null ? null : purchase.getJSONArray("productIds");
                if (product == null && ids != null && !ids.isEmpty()) product = ids.getString(0);
                if (order == null || order.getBooleanValue("paid") || !order.getString("product").equals(product)) {
                    return "fail";
                }
                order.put("paid", true);
                return "ok";
            }
            case "/rest/v2/log/android":
                logs.add(f);
                return ok(10770, "Log received", null);
            case "/rest/v2/client/cache/set": {
                List<String> key = Arrays.asList(app, f.get("device_id"), f.get("cache_id"));
                JSONObject record = new JSONObject(true);
                record.put("cache_id", f.get("cache_id"));
                record.put("data", f.get("data"));
                record.put("device_id", f.get("device_id"));
                record.put("time", System.currentTimeMillis());
                caches.remove(key);
                caches.put(key, record);
                return ok(10010, "Saved", null);
            }
            case "/rest/v2/client/cache/get": {
                JSONObject query = JSON.parseObject(f.get("query"));
                List<JSONObject> hits = new ArrayList<>();
                for (Map.Entry<List<String>, JSONObject> e : caches.entrySet()) {
                    boolean match = e.getKey().get(0).equals(app) && e.getKey().get(1).equals(f.get("device_id"));
                    if (query != null) {
                        for (String k : query.keySet()) {
                            match &= String.valueOf(query.get(k)).equals(String.valueOf(e.getValue().get(k)));
                        }
                    }
                    if (match) hits.add(e.getValue());
                }
                final boolean desc = "desc".equals(f.get("sort"));
                Collections.sort(hits, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int c = Long.compare(a.getLongValue("time"), b.getLongValue("time"));
                        return desc ? -c : c;
                    }
                });
                int size = Integer.parseInt(f.get("size"));
                int from = (Integer.parseInt(f.get("page")) - 1) * size;
                int to = Math.min(from + size, hits.size());
                JSONObject data = new JSONObject(true);
                data.put("more", to < hits.size() ? 1 : 0);
                data.put("data", from < to ? hits.subList(from, to) : new ArrayList<JSONObject>());
                return ok(10020, "Success", data);
            }
            case "/api/v1/service/event":
                events.add(f);
                return ok(0, "Success", null);
            case "/api/v1/service/init": {
                String key = app + "|" + f.get("device_id");
                if (!xtjTokens.containsKey(key)) xtjTokens.put(key, UUID.randomUUID().toString());
                JSONObject token = new JSONObject();
                token.put("token", xtjTokens.get(key));
                return ok(0, "Success", token.toJSONString());
            }
            default:
                return fail(9, "Unknown path " + path);
        }
    }

    private JSONObject register(Account a, boolean created) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("new", created ? 1 : 0);
        return ok(0, "Success", data);
    }

    private static JSONObject ok(int code, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", "success");
        r.put("message", message);
        r.put("messageCode", code);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject r = ok(code, message, null);
        r.put("status", "fail");
        return r;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }
}
