// Part of the stand-in for the shop's HTTP server (stubs/server): the shop's data (shop-data.json)
// and the customers, sessions and SMS codes, kept in memory.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** What the server knows: the data file, read once, and the state the app changes. */
public final class Store {
    /** stubs/server/shop-data.json: products, categories, home modules, activities... */
    public final JsonObject data;
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Object> bags = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Store() throws IOException {
        data = new JsonParser().parse(read()).getAsJsonObject();
    }

    /** The class path resource shop-data.json, else the file in stubs/server. */
    private static String read() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/shop-data.json");
        if (in == null) {
            File f = new File("stubs/server/shop-data.json");
            if (!f.exists()) f = new File(System.getProperty("shop.data", "shop-data.json"));
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            return sb.toString();
        }
    }

    /** A list of the data file (a top-level array). */
    public JsonArray list(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** The item of a data file list whose field equals id (compared as text), or null. */
    public JsonObject find(String key, String field, Object id) {
        for (JsonElement e : list(key)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(id))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Shop-wide state of one area (e.g. articles everyone sees), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T bag(String name, Supplier<T> make) {
        return (T) bags.computeIfAbsent(name, k -> make.get());
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds, as the app shows times. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A rule of the data file's "rules" (freight, time limits...). */
    public double rule(String name) {
        return data.getAsJsonObject("rules").get(name).getAsDouble();
    }

    public String ruleText(String name) {
        return data.getAsJsonObject("rules").get(name).getAsString();
    }

    /** A fresh number for what the app creates (orders, addresses, comments...). */
    public synchronized int nextId() {
        return nextId++;
    }

    /** The customer with this phone, made when new (phone "" makes one with no phone). */
    public synchronized User user(String phone) {
        User u = phone.isEmpty() ? null : usersByPhone.get(phone);
        if (u == null) {
            u = new User(nextId(), phone);
            usersByPhone.put(phone.isEmpty() ? "#" + u.id : phone, u);
        }
        return u;
    }

    /** Gives u this phone ("" none), or drops u (null). */
    public synchronized void setPhone(User u, String phone) {
        usersByPhone.values().remove(u);
        if (phone != null) {
            u.phone = phone;
            usersByPhone.put(phone.isEmpty() ? "#" + u.id : phone, u);
        }
    }

    /** The customer signed in with this WeChat account, or null. */
    public synchronized User byWx(String openId) {
        for (User u : usersByPhone.values()) if (u.wxOpenId.equals(openId)) return u;
        return null;
    }

    /** Signs the customer with this phone in: a new session, answered as the session cookie. */
    public synchronized User login(String phone) {
        return login(user(phone));
    }

    public synchronized User login(User u) {
        if (u.session != null) sessions.remove(u.session);
        u.session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(u.session, u);
        return u;
    }

    synchronized User bySession(String session) {
        return session == null ? null : sessions.get(session);
    }

    /** Issues a new 6-digit SMS code for phone (the stand-in's "sent" message) and returns it. */
    public synchronized String issue(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Whether code is the last one issued for phone. */
    public synchronized boolean check(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** The last code issued for phone, or null: what the customer would read on the phone. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A friend's help on the shared web page of a help-for-free sign-up, which the app never calls. */
    public void help(int helpId, User friend) throws Fail {
        HelpApi.help(this, helpId, friend);
    }
}
