// Part of the stand-in for the shop's HTTP server (stubs/server): group buying (activity list,
// product detail, open teams, one-key join, team detail, my group orders).
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopstub.ShopServer.obj;

/**
 * The activities of shop-data.json's "groupBuy" sell a product's specs at their GroupBuyPrice in
 * teams of GroupCount. A group order (Order.type 3, placed through /order/submit with GroupId and
 * GroupBuyId) opens a team when paid with GroupBuyId 0, else joins that team. A team that fills
 * before its Hours run out succeeds: its orders go on to be shipped (state 3), and with
 * IsLeaderFree the leader's payment goes back to the balance; one that doesn't fails, its orders
 * cancelled and refunded. The data file's teams are led by other members. Teams are brought up
 * to date (sync) whenever a group call comes.
 */
final class GroupApi {
    static final class Team {
        int id, activity, others;
        String leaderName, leaderHead;
        long ends, successTime;
        /** 1 grouping, 2 succeeded, 3 failed. */
        int state = 1;
        final List<Order> orders = new ArrayList<>();
    }

    static final class State {
        final Map<Integer, Team> teams = new LinkedHashMap<>();
        final Map<String, Team> byOrder = new HashMap<>();
        final Set<String> seen = new HashSet<>();
        int lastId;
    }

    static JsonObject data(Store s) {
        return s.data.getAsJsonObject("groupBuy");
    }

    static State state(Store s) {
        return s.bag("groupBuy", () -> {
            State st = new State();
            long now = System.currentTimeMillis();
            for (JsonElement e : data(s).getAsJsonArray("teams")) {
                JsonObject d = e.getAsJsonObject();
                Team t = new Team();
                t.id = d.get("Id").getAsInt();
                t.activity = d.get("GroupBuyingId").getAsInt();
                t.others = d.get("Joined").getAsInt();
                t.leaderName = d.get("WxNickname").getAsString();
                t.leaderHead = d.get("HeadUrl").getAsString();
                t.ends = now + (long) (d.get("HoursLeft").getAsDouble() * 3600000);
                st.teams.put(t.id, t);
                st.lastId = Math.max(st.lastId, t.id);
            }
            return st;
        });
    }

    static JsonObject activity(Store s, int id) {
        for (JsonElement e : data(s).getAsJsonArray("activities"))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static int size(Store s, Team t) {
        return activity(s, t.activity).get("GroupCount").getAsInt();
    }

    /** Places paid group orders in their teams, then closes the teams that are full or out of time. */
    static synchronized void sync(Store s) {
        State st = state(s);
        long now = System.currentTimeMillis();
        for (User u : new ArrayList<>(s.usersByPhone.values())) {
            for (Order o : OrderApi.orders(u)) {
                if (o.type != 3 || o.payTime == 0 || !st.seen.add(o.no)) continue;
                JsonObject a = activity(s, o.groupId);
                Team t = o.groupBuyId == 0 ? null : st.teams.get(o.groupBuyId);
                if (a != null && o.groupBuyId == 0) {
                    t = new Team();
                    t.id = ++st.lastId;
                    t.activity = o.groupId;
                    t.leaderName = u.wxNickname.isEmpty() ? u.name : u.wxNickname;
                    t.leaderHead = u.headUrl;
                    t.ends = o.payTime + (long) (a.get("Hours").getAsDouble() * 3600000);
                    st.teams.put(t.id, t);
                }
                if (t == null || t.activity != o.groupId || t.state != 1 || now >= t.ends
                        || t.others + t.orders.size() >= size(s, t)) {
                    if (o.state == 9) o.cancel("拼团已结束");
                    continue;
                }
                t.orders.add(o);
                st.byOrder.put(o.no, t);
            }
        }
        for (Team t : st.teams.values()) {
            if (t.state != 1) continue;
            if (t.others + t.orders.size() >= size(s, t)) {
                t.state = 2;
                t.successTime = now;
                JsonObject a = activity(s, t.activity);
                for (Order o : t.orders) {
                    if (o.state == 9) o.state = 3;
                    if (a.get("IsLeaderFree").getAsBoolean() && t.others == 0 && o == t.orders.get(0))
                        o.user.addBalance(o.money(), "团长免单退款", o.no, "");
                }
            } else if (now >= t.ends) {
                t.state = 3;
                for (Order o : t.orders) if (o.state == 9) o.cancel("拼团失败");
            }
        }
    }

    static JsonObject product(Store s, JsonObject a) {
        return ProductApi.product(s, a.get("ProductId").getAsString());
    }

    static double lowest(JsonObject p, String field) {
        double min = Double.MAX_VALUE;
        for (JsonElement e : p.getAsJsonArray("Specs")) min = Math.min(min, e.getAsJsonObject().get(field).getAsDouble());
        return min;
    }

    static int members(Store s, Team t) {
        return t.others + t.orders.size();
    }

    /** Members of the activity's succeeded teams. */
    static int succeeded(Store s, int activity) {
        int n = 0;
        for (Team t : state(s).teams.values()) if (t.activity == activity && t.state == 2) n += members(s, t);
        return n;
    }

    static List<String> heads(Store s, Team t) {
        List<String> out = new ArrayList<>();
        if (t.others > 0) out.add(t.leaderHead);
        for (int i = 1; i < t.others; i++) out.add("");
        for (Order o : t.orders) out.add(o.user.headUrl);
        return out;
    }

    static void register(ShopServer s) {
        s.on("/groupbuy/productlist", r -> {
            int category = r.num("CategoryId", 0);
            List<Object> products = new ArrayList<>(), categories = new ArrayList<>();
            Set<String> cats = new HashSet<>();
            for (JsonElement e : data(r.store).getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject(), p = product(r.store, a);
                if (p == null || !ProductApi.shown(p)) continue;
                cats.add(p.get("CategoryId").getAsString());
                if (category != 0 && p.get("CategoryId").getAsInt() != category) continue;
                products.add(obj("Id", p.get("Id").getAsInt(), "GroupBuyingId", a.get("Id").getAsInt(), "Name", p.get("Name"),
                        "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p), "GroupBuyingPrice", lowest(p, "GroupBuyPrice"),
                        "GroupCount", a.get("GroupCount").getAsInt(), "IsLeaderFree", a.get("IsLeaderFree").getAsBoolean()));
            }
            for (JsonElement e : r.store.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (cats.contains(c.get("Id").getAsString())) categories.add(obj("Id", c.get("Id").getAsInt(), "CategoryName", c.get("CategoryName")));
            }
            return obj("GroupBuyCoverUrl", data(r.store).get("coverUrl").getAsString(),
                    "GroupBuyCoverHref", data(r.store).get("coverHref").getAsString(), "Categories", categories,
                    "Products", obj("Results", r.page(products)));
        });
        s.on("/groupbuy/productdetail", GroupApi::detail);
        s.on("/groupbuy/list", r -> {
            sync(r.store);
            return obj("Results", teams(r, r.num("GroupBuyingId", 0)));
        });
        s.on("/groupbuy/join", r -> {
            sync(r.store);
            Team t = state(r.store).teams.get(r.num("GroupBuyId", 0));
            if (t == null) throw new Fail("1300003", "团不存在");
            JsonObject a = activity(r.store, t.activity), p = product(r.store, a);
            List<String> heads = heads(r.store, t);
            if (heads.isEmpty()) heads.add("");
            return obj("ProductName", p.get("Name"), "ProductImgUrl", p.get("ImgUrl"), "GroupBuyPrice", lowest(p, "GroupBuyPrice"),
                    "Reduce", round(ProductApi.price(p) - lowest(p, "GroupBuyPrice")), "GroupCount", size(r.store, t),
                    "Successed", succeeded(r.store, t.activity), "Remain", Math.max(0, size(r.store, t) - members(r.store, t)),
                    "HeadUrls", heads, "Rule", data(r.store).get("rule").getAsString());
        });
        s.on("/groupbuy/detail", r -> {
            Order o = OrderApi.order(r);
            sync(r.store);
            Team t = state(r.store).byOrder.get(o.no);
            if (t == null) throw new Fail("1300003", o.payTime == 0 ? "订单还未支付" : "该订单未参团");
            JsonObject a = activity(r.store, t.activity), p = product(r.store, a);
            Order.Line l = o.lines.get(0);
            Map<String, Object> addr = o.address;
            return obj("ProductName", l.name, "ProductImgUrl", l.imgUrl, "GroupBuyPrice", l.price,
                    "Reduce", round(ProductApi.spec(r.store, l.specId)[1].get("Price").getAsDouble() - l.price),
                    "GroupCount", size(r.store, t), "Successed", succeeded(r.store, t.activity),
                    "Remain", String.valueOf(Math.max(0, size(r.store, t) - members(r.store, t))),
                    "Ends", String.valueOf(Math.max(0, t.ends - System.currentTimeMillis())), "GroupBuyState", t.state,
                    "IsHeaderFree", a.get("IsLeaderFree").getAsBoolean() && t.others == 0 && t.orders.get(0) == o,
                    "HeadUrls", heads(r.store, t), "Rule", data(r.store).get("rule").getAsString(),
                    "SuccessTime", t.successTime == 0 ? "" : Store.time(t.successTime),
                    "ReceiveName", addr.get("Name"), "ReceivePhone", addr.get("Phone"),
                    "ReceiveAddress", "" + addr.get("Province") + addr.get("City") + addr.get("Area") + addr.get("Address"),
                    "ShareLink", data(r.store).get("shareLink").getAsString() + t.id,
                    "MallDescription", "我在拼" + p.get("Name").getAsString() + "，" + lowest(p, "GroupBuyPrice") + "元" + size(r.store, t) + "人团",
                    "ServiceDescriptions", r.store.list("serviceDescriptions"));
        });
        s.on("/customerorder/myorder", r -> {
            User u = r.needUser();
            sync(r.store);
            Set<Integer> states = new HashSet<>(), types = new HashSet<>();
            if (r.body.has("OrderStateParam")) for (JsonElement e : r.body.getAsJsonArray("OrderStateParam")) states.add(e.getAsInt());
            if (r.body.has("OrderType")) for (JsonElement e : r.body.getAsJsonArray("OrderType")) types.add(e.getAsInt());
            String[] names = {"", "待付款", "待审单", "待发货", "待收货", "已完成", "申请取消", "", "已取消", "待成团", "订单关闭"};
            List<Object> results = new ArrayList<>();
            for (Order o : OrderApi.orders(u)) {
                if (!states.isEmpty() && !states.contains(o.state) || !types.isEmpty() && !types.contains(o.type)) continue;
                Team t = state(r.store).byOrder.get(o.no);
                List<Object> details = new ArrayList<>();
                for (Order.Line l : o.lines) details.add(o.line(l));
                results.add(obj("OrderNo", o.no, "OrderState", o.state, "OrderType", o.type, "CommentState", o.commentState,
                        "OrderMoney", ProductApi.money(o.money()), "AddTime", Store.time(o.addTime), "StateStr", names[o.state],
                        "Reward", 0.0, "GiftId", 0, "GiftPackageProduct", obj(),
                        "GroupBuy", obj("Remain", t == null ? 0 : Math.max(0, size(r.store, t) - members(r.store, t))),
                        "Details", details));
            }
            return obj("Results", results);
        });
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The open teams of an activity that a customer could still join. */
    static List<Object> teams(Req r, int activity) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        User u = r.user();
        for (Team t : state(r.store).teams.values()) {
            if (t.activity != activity || t.state != 1 || now >= t.ends) continue;
            boolean mine = false;
            for (Order o : t.orders) mine |= o.user == u;
            out.add(obj("Id", t.id, "HeadUrl", t.leaderHead, "WxNickname", t.leaderName,
                    "Remain", size(r.store, t) - members(r.store, t), "Ends", t.ends - now, "CanJoin", !mine));
        }
        return out;
    }

    /**
     * 拼团商品详情, read both as GroupDetailInfo and as GoodsDetails: the product detail with the
     * group price, team size, rule and the teams open to join.
     */
    static Object detail(Req r) throws Fail {
        JsonObject a = activity(r.store, r.num("GroupBuyingId", 0));
        JsonObject p = a == null ? null : product(r.store, a);
        if (p == null || r.num("ProductId", 0) != 0 && p.get("Id").getAsInt() != r.num("ProductId", 0))
            throw new Fail("1300001", "拼团活动不存在");
        sync(r.store);
        Map<String, Object> out = ProductApi.detail(r, p);
        @SuppressWarnings("unchecked")
        Map<String, Object> product = (Map<String, Object>) out.get("Product");
        int favorites = 0;
        for (User u : r.store.usersByPhone.values()) if (UserApi.isFavorite(u, p)) favorites++;
        product.put("GroupBuyingId", a.get("Id").getAsInt());
        product.put("GroupBuyingPrice", lowest(p, "GroupBuyPrice"));
        product.put("SellCount", p.get("Sales").getAsInt() + succeeded(r.store, a.get("Id").getAsInt()));
        product.put("FavoriteCount", favorites);
        out.put("GroupCount", a.get("GroupCount").getAsInt());
        out.put("Ends", Math.max(0, MaterialApi.time(a.get("EndTime").getAsString()) - System.currentTimeMillis()));
        out.put("Rule", data(r.store).get("rule").getAsString());
        out.put("Tips", a.get("Tips").getAsString());
        out.put("GroupBuys", teams(r, a.get("Id").getAsInt()));
        out.put("ShareTitle", p.get("Name").getAsString() + " " + a.get("GroupCount").getAsInt() + "人团");
        return out;
    }
}
