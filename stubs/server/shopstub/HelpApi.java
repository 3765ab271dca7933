// Part of the stand-in for the shop's HTTP server (stubs/server): help for free, 助力免费领
// (activity list, goods detail, sign-up, my sign-ups, one sign-up with its helpers).
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * The activities of shop-data.json's "helpFree" give away GiveAmount of a product: a customer
 * signs up for one spec (to one of their addresses) and has "hours" to get HelpAmount friends to
 * help. Friends help on the shared web page, which no call of the app reaches: Store.help records
 * one. A sign-up runs (state 0) until HelpAmount friends have helped, when it succeeds (1) and the
 * spec is ordered free to its address, or until its hours are up, when it fails (2). One running
 * sign-up per activity and customer.
 */
final class HelpApi {
    static final class SignUp {
        int id, activity;
        User user;
        String specId, orderNo;
        Map<String, Object> address;
        long start;
        /** The friends who helped, with when. */
        final Map<User, Long> helpers = new LinkedHashMap<>();
    }

    static final class State {
        final Map<Integer, SignUp> signUps = new LinkedHashMap<>();
        int lastId;
    }

    static JsonObject data(Store s) {
        return s.data.getAsJsonObject("helpFree");
    }

    static State state(Store s) {
        return s.bag("helpFree", State::new);
    }

    static JsonObject activity(Store s, int id) {
        for (JsonElement e : data(s).getAsJsonArray("activities"))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static JsonObject activityOf(Store s, int productId) {
        for (JsonElement e : data(s).getAsJsonArray("activities"))
            if (e.getAsJsonObject().get("ProductId").getAsInt() == productId) return e.getAsJsonObject();
        return null;
    }

    static long timer(Store s, SignUp h) {
        return h.orderNo != null ? 0 : Math.max(0, (h.start + (long) (data(s).get("hours").getAsDouble() * 3600000) - System.currentTimeMillis()) / 1000);
    }

    /** 0 running, 1 succeeded (ordered), 2 failed. */
    static int stateOf(Store s, SignUp h) {
        return h.orderNo != null ? 1 : timer(s, h) == 0 ? 2 : 0;
    }

    static int signUps(Store s, int activity) {
        int n = 0;
        for (SignUp h : state(s).signUps.values()) if (h.activity == activity) n++;
        return n;
    }

    /** A friend's help on the sign-up's shared page; the last one needed orders the spec free. */
    static void help(Store s, int helpId, User friend) throws Fail {
        State st = state(s);
        synchronized (st) {
            SignUp h = st.signUps.get(helpId);
            if (h == null) throw new Fail("1700002", "报名记录不存在");
            if (stateOf(s, h) != 0) throw new Fail("1700003", "助力已结束");
            if (friend == h.user || h.helpers.containsKey(friend)) throw new Fail("1700004", "您已经助力过了");
            h.helpers.put(friend, System.currentTimeMillis());
            if (h.helpers.size() >= activity(s, h.activity).get("HelpAmount").getAsInt())
                h.orderNo = BargainApi.freeOrder(s, h.user, h.specId, h.address, "助力免费领").no;
        }
    }

    static SignUp running(Store s, User u, JsonObject a) {
        for (SignUp h : state(s).signUps.values())
            if (u != null && h.user == u && h.activity == a.get("Id").getAsInt() && stateOf(s, h) == 0) return h;
        return null;
    }

    static String link(Store s, SignUp h) {
        return data(s).get("shareLink").getAsString() + "detail?helpId=" + h.id + "&cusId=" + h.user.id + "&";
    }

    static List<Object> specs(Store s, JsonObject p) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("Specs")) {
            JsonObject sp = e.getAsJsonObject();
            out.add(obj("Id", sp.get("Id").getAsInt(), "SpecValue", sp.get("SpecValue"), "SpecValue2", sp.get("SpecValue2"),
                    "RealStock", ProductApi.stock(s, sp), "Price", sp.get("Price").getAsDouble(), "MarketPrice", sp.get("MarketPrice").getAsDouble()));
        }
        return out;
    }

    static void register(ShopServer s) {
        s.on("/activity/HelpList", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data(r.store).getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject(), p = ProductApi.product(r.store, a.get("ProductId").getAsString());
                if (p == null || !ProductApi.shown(p)) continue;
                SignUp h = running(r.store, u, a);
                out.add(obj("Id", a.get("Id").getAsInt(), "ProductId", p.get("Id").getAsInt(), "ImgUrl", p.get("ImgUrl"), "Name", p.get("Name"),
                        "State", h == null ? 1 : 0, "SpecTitle", p.get("SpecTitle"), "SpecTitle2", p.get("SpecTitle2"),
                        "TotalStock", ProductApi.totalStock(r.store, p), "CanSaleStock", Math.min(a.get("GiveAmount").getAsInt(), ProductApi.totalStock(r.store, p)),
                        "GiveAmount", a.get("GiveAmount").getAsInt(), "Price", ProductApi.price(p), "MarketPrice", ProductApi.marketPrice(p), "HelpPrice", 0.0,
                        "SepList", specs(r.store, p), "Timer", h == null ? 0 : timer(r.store, h), "CustomId", u == null ? 0 : u.id,
                        "CustomHelpId", h == null ? 0 : h.id, "HelpAmount", a.get("HelpAmount").getAsInt(),
                        "ShareImgUrl", h == null ? "" : link(r.store, h)));
            }
            return obj("Total", out.size(), "ActivityHelpRules", data(r.store).get("rules").getAsString(), "ActivityHelpList", r.page(out));
        });
        s.on("/activity/productdetail", r -> {
            JsonObject p = ProductApi.product(r.store, r.str("Id", ""));
            JsonObject a = p == null ? null : activityOf(r.store, p.get("Id").getAsInt());
            if (a == null) throw new Fail("1300001", "活动商品不存在");
            User u = r.user();
            SignUp h = state(r.store).signUps.get(r.num("HelpId", 0));
            if (h == null || h.user != u || h.activity != a.get("Id").getAsInt()) h = running(r.store, u, a);
            Map<String, Object> out = ProductApi.detail(r, p);
            out.put("State", h == null ? 1 : stateOf(r.store, h));
            out.put("Timer", h == null ? 0 : timer(r.store, h));
            out.put("CustomId", u == null ? 0 : u.id);
            out.put("CustomHelpId", h == null ? 0 : h.id);
            out.put("ActivityHelpRules", data(r.store).get("rules").getAsString());
            if (h != null) out.put("ShareUrl", link(r.store, h));
            return out;
        });
        s.on("/activity/addhelp", r -> {
            User u = r.needUser();
            JsonObject a = activityOf(r.store, r.num("ProductId", 0));
            if (a == null) throw new Fail("1300001", "活动商品不存在");
            JsonObject[] ps = ProductApi.spec(r.store, r.str("SpecId", ""));
            if (ps == null || ps[0].get("Id").getAsInt() != a.get("ProductId").getAsInt()) throw new Fail("1300001", "请选择商品规格");
            Map<String, Object> address = AddressApi.find(u, r.str("AddressId", ""));
            if (address == null) throw new Fail("1400004", "请选择收货地址");
            State st = state(r.store);
            synchronized (st) {
                if (running(r.store, u, a) != null) throw new Fail("1700001", "您已报名该商品，快去邀请好友助力吧");
                if (a.get("GiveAmount").getAsInt() == 0 || ProductApi.stock(r.store, ps[1]) == 0) throw new Fail("1400001", "商品已经被抢光啦~");
                SignUp h = new SignUp();
                h.id = ++st.lastId;
                h.activity = a.get("Id").getAsInt();
                h.user = u;
                h.specId = ps[1].get("Id").getAsString();
                h.address = new LinkedHashMap<>(address);
                h.start = System.currentTimeMillis();
                st.signUps.put(h.id, h);
                return link(r.store, h);
            }
        });
        s.on("/activity/myhelp", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<>();
            for (SignUp h : state(r.store).signUps.values()) {
                if (h.user != u) continue;
                JsonObject a = activity(r.store, h.activity), p = ProductApi.spec(r.store, h.specId)[0];
                out.add(0, obj("Id", h.id, "ProductId", p.get("Id").getAsInt(), "CustomerId", u.id, "Name", p.get("Name"),
                        "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p), "ShareImgUrl", link(r.store, h),
                        "SpecTitle", p.get("SpecTitle"), "SpecTitle2", p.get("SpecTitle2"), "Specs", specs(r.store, p),
                        "State", stateOf(r.store, h), "Timer", timer(r.store, h), "HelpAmount", a.get("HelpAmount").getAsInt(),
                        "HelpCount", h.helpers.size(), "GiveAmount", a.get("GiveAmount").getAsInt(), "CanSaleStock", a.get("GiveAmount").getAsInt()));
            }
            return obj("Total", out.size(), "Results", r.page(out));
        });
        s.on("/activity/myhelpinfo", r -> {
            User u = r.needUser();
            SignUp h = state(r.store).signUps.get(r.num("HelpId", 0));
            if (h == null || h.user != u || r.num("CusId", u.id) != u.id) throw new Fail("1700002", "报名记录不存在");
            JsonObject p = ProductApi.spec(r.store, h.specId)[0], a = activity(r.store, h.activity);
            int state = stateOf(r.store, h);
            List<Object> friends = new ArrayList<>();
            for (Map.Entry<User, Long> f : h.helpers.entrySet())
                friends.add(obj("WxName", f.getKey().wxNickname.isEmpty() ? f.getKey().name : f.getKey().wxNickname,
                        "Headimgurl", f.getKey().headUrl, "AddTime", Store.time(f.getValue()), "Remarks", "", "IsHelp", new int[] {0, 2, 1}[state]));
            return obj("Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p), "Headimgurl", u.headUrl,
                    "ShareImgUrl", link(r.store, h), "ProductCount", signUps(r.store, h.activity), "HelpAmount", a.get("HelpAmount").getAsInt(),
                    "HelpCount", h.helpers.size(), "State", state, "Timer", timer(r.store, h), "CustFriList", friends);
        });
    }
}
