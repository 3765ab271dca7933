// Part of the stand-in for the shop's HTTP server (stubs/server): bargains, 砍价免费拿 (goods list,
// start a bargain, cuts by the customer and friends, share cuts, details, my bargains).
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * The activities of shop-data.json's "bargain" let a customer start a bargain on one spec of a
 * product (to be sent to one of their addresses), then cut its price to 0 within "hours": each
 * person cuts once, the remainder shared out over the activity's Cuts. BargainType 1 adds one cut
 * for sharing, 2 a ShareOnePrice cut for each of OneNumCount group shares, 3 lets the starter cut
 * again after InviteNum friends. At 0 the bargain succeeds and the spec is ordered free to the
 * address; out of time it fails. Stock is the activity's Stock less the bargains that succeeded.
 */
final class BargainApi {
    static final class Cut {
        User by;
        double amount;
        /** 1 the starter's own cut, 0 a friend's, 2 a share's. */
        int type;
    }

    static final class Bargain {
        int id, activity;
        User user;
        String specId, orderNo;
        Map<String, Object> address;
        double price;
        long start;
        int groupShares;
        boolean shared;
        final List<Cut> cuts = new ArrayList<>();
    }

    static final class State {
        final Map<Integer, Bargain> bargains = new LinkedHashMap<>();
        int lastId;
    }

    static JsonObject data(Store s) {
        return s.data.getAsJsonObject("bargain");
    }

    static State state(Store s) {
        return s.bag("bargain", State::new);
    }

    static JsonObject activity(Store s, int id) {
        for (JsonElement e : data(s).getAsJsonArray("activities"))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static double cut(Bargain b) {
        double sum = 0;
        for (Cut c : b.cuts) sum += c.amount;
        return Math.round(sum * 100) / 100.0;
    }

    /** Seconds left to bargain (0 once ordered). */
    static long timer(Store s, Bargain b) {
        return b.orderNo != null ? 0 : Math.max(0, (b.start + (long) (data(s).get("hours").getAsDouble() * 3600000) - System.currentTimeMillis()) / 1000);
    }

    /** 0 bargaining, 1 succeeded (ordered), 2 failed (out of time). */
    static int stateOf(Store s, Bargain b) {
        return b.orderNo != null ? 1 : timer(s, b) == 0 ? 2 : 0;
    }

    static int succeeded(Store s, int activity) {
        int n = 0;
        for (Bargain b : state(s).bargains.values()) if (b.activity == activity && b.orderNo != null) n++;
        return n;
    }

    static int stockLeft(Store s, JsonObject a) {
        return Math.max(0, a.get("Stock").getAsInt() - succeeded(s, a.get("Id").getAsInt()));
    }

    static List<Object> specs(Store s, JsonObject p, boolean select) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("Specs")) {
            JsonObject sp = e.getAsJsonObject();
            Map<String, Object> m = obj("Id", sp.get("Id").getAsInt(), "SpecValue", sp.get("SpecValue"), "SpecValue2", sp.get("SpecValue2"),
                    "RealStock", ProductApi.stock(s, sp), "Price", sp.get("Price").getAsDouble(), "MarketPrice", sp.get("MarketPrice").getAsDouble());
            if (select) m.put("IsSelect", false);
            out.add(m);
        }
        return out;
    }

    /** Cuts b by amount (at most what is left) and orders it when nothing is left. */
    static double cut(Store s, Bargain b, User by, int type, double amount) {
        double left = Math.round((b.price - cut(b)) * 100) / 100.0;
        Cut c = new Cut();
        c.by = by;
        c.type = type;
        c.amount = Math.min(left, Math.max(0.01, Math.round(amount * 100) / 100.0));
        b.cuts.add(c);
        if (cut(b) >= b.price) {
            b.orderNo = freeOrder(s, b.user, b.specId, b.address, "砍价免费拿").no;
        }
        return c.amount;
    }

    /** An equal share of what is left over the cuts still to come. */
    static double share(Store s, Bargain b) {
        int cuts = activity(s, b.activity).get("Cuts").getAsInt();
        return (b.price - cut(b)) / Math.max(1, cuts - b.cuts.size());
    }

    /**
     * Orders one of a spec free for u to address (an activity's prize): paid at once, so it goes
     * on to be shipped.
     */
    static Order freeOrder(Store s, User u, String specId, Map<String, Object> address, String what) {
        JsonObject[] ps = ProductApi.spec(s, specId);
        Order o = new Order(s, u);
        Order.Line l = new Order.Line();
        l.id = s.nextId();
        l.productId = ps[0].get("Id").getAsString();
        l.specId = specId;
        l.name = ps[0].get("Name").getAsString();
        l.imgUrl = ps[1].get("ImgUrl").getAsString();
        l.spec = CartApi.specName(ps[1]);
        l.count = 1;
        o.lines.add(l);
        o.address = address;
        ProductApi.takeStock(s, ps[1], 1);
        OrderApi.orders(u).add(0, o);
        o.paid(what);
        return o;
    }

    /** The bargain of the body's CustomerBargainId. */
    static Bargain bargain(Req r) throws Fail {
        Bargain b = state(r.store).bargains.get(r.num("CustomerBargainId", 0));
        if (b == null) throw new Fail("1600001", "砍价记录不存在");
        return b;
    }

    static Map<String, Object> details(Req r, Bargain b) {
        Store s = r.store;
        JsonObject a = activity(s, b.activity), p = ProductApi.spec(s, b.specId)[0];
        User me = r.user();
        int type = a.get("BargainType").getAsInt(), friends = 0, sinceSelf = 0;
        List<Object> list = new ArrayList<>();
        for (Cut c : b.cuts) {
            if (c.type == 0) friends++;
            sinceSelf = c.type == 1 ? 0 : sinceSelf + (c.type == 0 ? 1 : 0);
            list.add(0, obj("Headimgurl", c.by.headUrl, "WxNiceName", c.by.wxNickname.isEmpty() ? c.by.name : c.by.wxNickname,
                    "BargainPrice", c.amount, "ShareConten", c.type == 1 ? "自己砍了一刀" : c.type == 2 ? "分享多砍一刀" : "帮忙砍了一刀",
                    "Type", c.type == 1 ? 1 : 0));
        }
        String link = data(s).get("shareLink").getAsString() + b.id;
        return obj("ActivityFriendsHelpDetails", obj("CustomerBargainId", b.id, "IsMyBargain", me == b.user ? 1 : 0,
                "BargainType", type, "State", stateOf(s, b), "Timer", timer(s, b), "ShareUrl", link,
                "FriendSumPrice", cut(b), "Surplusprice", Math.round((b.price - cut(b)) * 100) / 100.0,
                "ShareOnePrice", a.get("ShareOnePrice").getAsDouble(), "OneNum", b.groupShares,
                "OneNumCount", a.get("OneNumCount").getAsInt(),
                "SurplusBargainNum", Math.max(0, a.get("InviteNum").getAsInt() - sinceSelf), "SurplusBargainSum", friends,
                "MemberDetails", obj("Headimgurl", b.user.headUrl, "WxNiceName", b.user.wxNickname.isEmpty() ? b.user.name : b.user.wxNickname,
                        "WxCentent", data(s).get("shareText").getAsString()),
                "ProducDetails", obj("ProductId", p.get("Id").getAsInt(), "SpecId", Integer.parseInt(b.specId), "ProductName", p.get("Name"),
                        "ProductImgUrl", p.get("ImgUrl"), "ProductPrice", b.price, "ImgUrls", p.get("ImgUrls"),
                        "BargainNum", a.get("Count").getAsInt() + succeeded(s, b.activity), "ShareUrl", link,
                        "SepList", specs(s, p, false)),
                "BargainFriendsList", list));
    }

    static void register(ShopServer s) {
        s.on("/activitybargain/productlist", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : data(r.store).getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject(), p = ProductApi.product(r.store, a.get("ProductId").getAsString());
                if (p == null || !ProductApi.shown(p)) continue;
                // a running bargain of the customer's is the row's state 0, and its Id that bargain's
                int state = -1, id = a.get("Id").getAsInt();
                for (Bargain b : state(r.store).bargains.values())
                    if (b.user == u && b.activity == a.get("Id").getAsInt() && stateOf(r.store, b) == 0) {
                        state = 0;
                        id = b.id;
                    }
                out.add(obj("Id", id, "ProductId", p.get("Id").getAsInt(), "CustomId", u == null ? 0 : u.id,
                        "Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p), "State", state,
                        "CanSaleStock", stockLeft(r.store, a), "TotalStock", a.get("Stock").getAsInt(),
                        "Count", a.get("Count").getAsInt() + succeeded(r.store, a.get("Id").getAsInt()),
                        "SpecTitle", p.get("SpecTitle"), "SpecTitle2", p.get("SpecTitle2"), "SepList", specs(r.store, p, false)));
            }
            return obj("RuleDescription", data(r.store).get("rule").getAsString(), "Results", r.page(out));
        });
        s.on("/activitybargain/customeradd", r -> {
            User u = r.needUser();
            JsonObject a = activity(r.store, r.num("ActivityBargainId", 0));
            if (a == null || a.get("ProductId").getAsInt() != r.num("ProductId", 0)) throw new Fail("1600002", "砍价活动不存在");
            JsonObject[] ps = ProductApi.spec(r.store, r.num("SpecId", 0));
            if (ps == null || ps[0].get("Id").getAsInt() != a.get("ProductId").getAsInt()) throw new Fail("1600002", "请选择商品规格");
            Map<String, Object> address = AddressApi.find(u, r.str("AddressId", ""));
            if (address == null) throw new Fail("1400004", "请选择收货地址");
            State st = state(r.store);
            synchronized (st) {
                for (Bargain b : st.bargains.values())
                    if (b.user == u && b.activity == a.get("Id").getAsInt() && stateOf(r.store, b) == 0)
                        throw new Fail("1600003", "该商品正在砍价中");
                if (stockLeft(r.store, a) == 0 || ProductApi.stock(r.store, ps[1]) == 0) throw new Fail("1400001", "商品已经被抢光啦~");
                Bargain b = new Bargain();
                b.id = ++st.lastId;
                b.activity = a.get("Id").getAsInt();
                b.user = u;
                b.specId = ps[1].get("Id").getAsString();
                b.address = new LinkedHashMap<>(address);
                b.price = ps[1].get("Price").getAsDouble();
                b.start = System.currentTimeMillis();
                st.bargains.put(b.id, b);
                return obj("Id", b.id);
            }
        });
        s.on("/activitybargain/friendshelpdetails", r -> {
            Bargain b = bargain(r);
            int member = r.num("MemberId", 0);
            if (member != 0 && member != b.user.id) throw new Fail("1600001", "砍价记录不存在");
            return details(r, b);
        });
        s.on("/activitybargain/productdetails", r -> {
            Bargain b = bargain(r);
            if (ProductApi.spec(r.store, b.specId)[0].get("Id").getAsInt() != r.num("ProductId", 0)) throw new Fail("1600001", "砍价记录不存在");
            return details(r, b);
        });
        s.on("/activitybargain/friendshelpcut", r -> {
            User u = r.needUser();
            Bargain b = bargain(r);
            State st = state(r.store);
            synchronized (st) {
                if (stateOf(r.store, b) != 0) throw new Fail("1600004", "砍价已结束");
                int type = activity(r.store, b.activity).get("BargainType").getAsInt(), invite = activity(r.store, b.activity).get("InviteNum").getAsInt();
                int friendsSinceSelf = -1;
                for (Cut c : b.cuts) {
                    if (c.by == u && (c.type == 0 || u != b.user)) throw new Fail("1600005", "您已经帮砍过了");
                    if (c.type == 1) friendsSinceSelf = 0;
                    else if (c.type == 0 && friendsSinceSelf >= 0) friendsSinceSelf++;
                }
                if (u == b.user && friendsSinceSelf >= 0 && (type != 3 || friendsSinceSelf < invite))
                    throw new Fail("1600005", type == 3 ? "再邀请" + (invite - friendsSinceSelf) + "个好友帮砍，可再砍一刀" : "您已经砍过了");
                double amount = cut(r.store, b, u, u == b.user ? 1 : 0, share(r.store, b));
                return obj("Price", amount, "Headimgurl", u.headUrl);
            }
        });
        s.on("/activitybargain/sharecut", r -> {
            User u = r.needUser();
            Bargain b = bargain(r);
            State st = state(r.store);
            synchronized (st) {
                if (b.user != u) throw new Fail("1600001", "砍价记录不存在");
                if (stateOf(r.store, b) != 0) throw new Fail("1600004", "砍价已结束");
                if (activity(r.store, b.activity).get("BargainType").getAsInt() != 1 || b.shared) throw new Fail("1600006", "分享已砍过一刀");
                b.shared = true;
                return obj("Price", cut(r.store, b, u, 2, share(r.store, b)));
            }
        });
        s.on("/activitybargain/activitysharecount", r -> {
            User u = r.needUser();
            Bargain b = bargain(r);
            State st = state(r.store);
            synchronized (st) {
                if (b.user != u) throw new Fail("1600001", "砍价记录不存在");
                JsonObject a = activity(r.store, b.activity);
                double price = 0;
                if (stateOf(r.store, b) == 0 && a.get("BargainType").getAsInt() == 2 && b.groupShares < a.get("OneNumCount").getAsInt()) {
                    b.groupShares++;
                    price = cut(r.store, b, u, 2, a.get("ShareOnePrice").getAsDouble());
                }
                return obj("Price", price, "Headimgurl", u.headUrl);
            }
        });
        s.on("/activitybargain/mygetlist", r -> {
            User u = r.needUser();
            boolean failed = r.num("State", 0) == 2;
            List<Object> out = new ArrayList<>();
            for (Bargain b : state(r.store).bargains.values()) {
                int st = stateOf(r.store, b);
                if (b.user != u || (st == 2) != failed) continue;
                JsonObject a = activity(r.store, b.activity), p = ProductApi.spec(r.store, b.specId)[0];
                out.add(0, obj("Id", b.id, "ActivityBargainId", b.activity, "ProductId", p.get("Id").getAsInt(), "CustomerId", u.id,
                        "OrderNo", b.orderNo, "Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"), "Price", b.price, "CutPirce", cut(b),
                        "State", st, "Timer", timer(r.store, b), "CanSaleStock", stockLeft(r.store, a),
                        "SpecTitle", p.get("SpecTitle"), "SpecTitle2", p.get("SpecTitle2"), "SepList", specs(r.store, p, true)));
            }
            return obj("Results", r.page(out));
        });
    }
}
