// Part of the stand-in for the shop's HTTP server (stubs/server): the server itself. It answers the
// paths of the app's ConnectApi on a loopback port, in the envelope the app parses, from
// shop-data.json and the state the app changes (kept in memory).
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop server stand-in. start() binds 127.0.0.1 on a free port; the app reaches it through the
 * system property shop.api.host = url(). Answers are {"ErrorCode":"0","Message":"","Result":...},
 * failures {"ErrorCode":code,"Message":text}. The session is the cookie SESSION_COOKIE set at sign-in.
 */
public final class ShopServer {
    public static final String SESSION_COOKIE = "ShopSession";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    private ShopServer() throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** A running server with every area's paths, on a free loopback port. */
    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        HomeApi.register(s);
        ProductApi.register(s);
        CartApi.register(s);
        UserApi.register(s);
        OrderApi.register(s);
        AddressApi.register(s);
        AfterSaleApi.register(s);
        LoginApi.register(s);
        MessageApi.register(s);
        BalanceApi.register(s);
        BargainApi.register(s);
        FansApi.register(s);
        GrassApi.register(s);
        GroupApi.register(s);
        HelpApi.register(s);
        MaterialApi.register(s);
        PromotionApi.register(s);
        RealNameApi.register(s);
        VipApi.register(s);
        s.http.start();
        return s;
    }

    /** Run: prints the URL to point shop.api.host at, and serves until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers path (as ConnectApi names it, e.g. "/cart/update") with h, whatever the method. */
    public void on(String path, Handler h) {
        handlers.put(key(path), h);
    }

    private static String key(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** A JSON object of alternating keys and values, in that order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        JsonObject body = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0 && (type == null || type.contains("json"))) {
            try {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the handlers see an empty body
            }
        }
        Req r = new Req(store, ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders().getFirst("Cookie"), raw, body);
        Handler h = handlers.get(key(r.path));
        int status = 200;
        Object out;
        if (h == null) {
            status = 404;
            out = obj("ErrorCode", "404", "Message", "没有这个接口: " + r.path);
        } else {
            try {
                Object result = h.handle(r);
                out = result instanceof Raw ? ((Raw) result).value : obj("ErrorCode", "0", "Message", "", "Result", result);
            } catch (Fail f) {
                out = obj("ErrorCode", f.code, "Message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                out = obj("ErrorCode", "500", "Message", "服务器错误");
            }
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
