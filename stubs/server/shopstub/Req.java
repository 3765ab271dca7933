// Part of the stand-in for the shop's HTTP server (stubs/server): one request as the areas see it.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The method, path, JSON body ({} when none), query, the session's customer. */
public final class Req {
    public final String method, path;
    public final JsonObject body;
    /** The body as sent (a multipart upload's bytes). */
    public final byte[] raw;
    public final Store store;
    private final Map<String, String> query = new HashMap<>();
    private final String session;
    final List<String> setCookies = new ArrayList<>();

    Req(Store store, String method, String path, String rawQuery, String cookie, byte[] raw, JsonObject body) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.raw = raw;
        this.body = body;
        if (rawQuery != null) {
            for (String p : rawQuery.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
            }
        }
        String s = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(ShopServer.SESSION_COOKIE)) s = kv[1];
            }
        }
        session = s;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    /** The signed-in customer of the session cookie, or null. */
    public User user() {
        return store.bySession(session);
    }

    /** The signed-in customer; without one the server's "log in first" answer. */
    public User needUser() throws Fail {
        User u = user();
        if (u == null) throw new Fail("401", "请先登录");
        return u;
    }

    /** Signs u in for this client: a new session, sent back as the session cookie. */
    public User login(User u) {
        store.login(u);
        setCookies.add(ShopServer.SESSION_COOKIE + "=" + u.session + "; Path=/; HttpOnly");
        return u;
    }

    private JsonElement get(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A number field of the body (or the query); def when missing or not a number. */
    public int num(String key, int def) {
        try {
            JsonElement e = get(key);
            if (e != null) return (int) e.getAsDouble();
            String q = query.get(key);
            return q == null ? def : (int) Double.parseDouble(q);
        } catch (RuntimeException ex) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        try {
            JsonElement e = get(key);
            return e == null ? def : e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    /** A text field of the body (or the query); def when missing or empty. */
    public String str(String key, String def) {
        JsonElement e = get(key);
        String s = e == null ? query.get(key) : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s == null || s.isEmpty() ? def : s;
    }

    public boolean bool(String key) {
        JsonElement e = get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }

    /** The page that the body's Skip and Take ask of all (Take 0: the rest). */
    public <T> List<T> page(List<T> all) {
        int skip = Math.max(0, num("Skip", 0)), take = num("Take", 0);
        int from = Math.min(skip, all.size()), to = take <= 0 ? all.size() : Math.min(all.size(), from + take);
        return new ArrayList<>(all.subList(from, to));
    }
}
