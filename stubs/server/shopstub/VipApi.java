// Part of the stand-in for the shop's HTTP server (stubs/server): VIP levels and cards (upgrade
// page, growth value, black card zone, gold card zone and its friends, opening a gold card).
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * Growth value (exp) comes from completed orders (expPerYuan of the money paid) and from opening
 * the gold card (its Exp). The level (User.identity) is the highest of shop-data.json's
 * "vip".levels whose Exp the customer has reached, a Card level only with a paid gold card; a new
 * level sets User.upgradeTips. The gold card is bought as an order of its Price (the unpaid one,
 * when there is one), paid like any order (the billing stand-ins leave it unpaid; balance pay pays
 * it); once paid it is complete.
 * Friends are the data file's "fans" (members who came through the customer's links).
 */
final class VipApi {
    static JsonObject data(Store s) {
        return s.data.getAsJsonObject("vip");
    }

    static JsonObject card(Store s) {
        return data(s).getAsJsonObject("goldCard");
    }

    static List<Order> cardOrders(User u) {
        return u.bag("goldCardOrders", ArrayList<Order>::new);
    }

    static boolean hasCard(User u) {
        for (Order o : cardOrders(u)) if (o.payTime > 0 && o.state != 8) return true;
        return false;
    }

    /** The growth records, newest first: {Exp, Type 1 shopping / 2 gold card, TypeName, AddTime}. */
    static List<Map<String, Object>> growth(Store s, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Order> cards = cardOrders(u);
        double perYuan = data(s).get("expPerYuan").getAsDouble();
        for (Order o : OrderApi.orders(u)) {
            if (cards.contains(o)) {
                if (o.payTime > 0 && o.state != 8) {
                    if (o.state != 5) {
                        o.state = 5;
                        o.doneTime = o.payTime;
                    }
                    out.add(obj("Exp", card(s).get("Exp").getAsInt(), "Type", 2, "TypeName", "开通金卡", "AddTime", Store.time(o.payTime), "At", o.payTime));
                }
            } else if (o.state == 5) {
                out.add(obj("Exp", (int) (o.money() * perYuan), "Type", 1, "TypeName", "购物", "AddTime", Store.time(o.doneTime), "At", o.doneTime));
            }
        }
        out.sort((a, b) -> Long.compare((long) b.get("At"), (long) a.get("At")));
        return out;
    }

    /** Brings u.exp and u.identity up to date; returns the levels. */
    static JsonArray level(Store s, User u) {
        int exp = 0;
        for (Map<String, Object> g : growth(s, u)) exp += (int) g.get("Exp");
        JsonArray levels = data(s).getAsJsonArray("levels");
        int identity = 0;
        boolean card = hasCard(u);
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            if (exp >= l.get("Exp").getAsInt() && (!l.has("Card") || card)) identity = i;
        }
        synchronized (u) {
            u.exp = exp;
            if (identity > u.identity) u.upgradeTips = true;
            u.identity = Math.max(u.identity, identity);
        }
        return levels;
    }

    static String levelName(Store s, int identity) {
        JsonArray levels = data(s).getAsJsonArray("levels");
        return levels.get(Math.min(identity, levels.size() - 1)).getAsJsonObject().get("Name").getAsString();
    }

    static void register(ShopServer s) {
        s.on("/customer/vipinit", r -> {
            User u = r.needUser();
            JsonArray levels = level(r.store, u);
            boolean top = u.identity >= levels.size() - 1;
            List<Object> products = new ArrayList<>(), packages = new ArrayList<>();
            for (JsonObject p : PromotionApi.products(r.store, data(r.store)))
                products.add(obj("Id", p.get("Id").getAsString(), "Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"),
                        "Price", ProductApi.price(p), "TotalStock", ProductApi.totalStock(r.store, p)));
            for (JsonElement e : r.store.list("giftPackages")) {
                JsonObject g = e.getAsJsonObject();
                packages.add(obj("Id", g.get("Id"), "Name", g.get("Name"), "ImgUrl", g.get("ImgUrl"), "Price", g.get("Price"), "TotalStock", g.get("TotalStock")));
            }
            return obj("HeadUrl", u.headUrl, "WxNickname", u.wxNickname.isEmpty() ? u.name : u.wxNickname,
                    "VipLevelName", levelName(r.store, u.identity), "NextVipLevelName", top ? "" : levelName(r.store, u.identity + 1),
                    "IsTop", top, "Exp", u.exp,
                    "NextLevelExp", top ? u.exp : levels.get(u.identity + 1).getAsJsonObject().get("Exp").getAsInt(),
                    "Products", products, "PackageProducts", packages);
        });
        s.on("/GoldCard/MyExpInfo", r -> {
            User u = r.needUser();
            level(r.store, u);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : growth(r.store, u)) {
                Map<String, Object> m = new HashMap<>(g);
                m.remove("At");
                out.add(m);
            }
            return obj("TotalExp", u.exp, "Total", out.size(), "Results", r.page(out));
        });
        s.on("/authgift/join", r -> obj("Title", data(r.store).get("blackTitle"), "Title2", data(r.store).get("blackTitle2"),
                "Products", r.store.list("giftPackages")));
        s.on("/customer/recommenderlist", r -> {
            r.needUser();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : r.store.list("fans")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("Identity").getAsInt() > 0)
                    out.add(obj("WxNickname", f.get("WxNickname"), "HeadUrl", f.get("HeadUrl"), "AuthTime", f.get("AuthTime")));
            }
            return obj("Total", out.size(), "Results", out);
        });
        s.on("/GoldCard/FriendList", r -> {
            User u = r.needUser();
            level(r.store, u);
            JsonObject c = card(r.store);
            List<Object> members = new ArrayList<>();
            int gold = 0;
            for (JsonElement e : r.store.list("fans")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("FansType").getAsInt() != 1) continue;
                int identity = f.get("Identity").getAsInt();
                if (identity > 0) gold++;
                members.add(member(r.store, f.get("Id").getAsString(), f.get("HeadUrl").getAsString(), f.get("WxNickname").getAsString(), identity));
            }
            List<Object> products = new ArrayList<>();
            for (JsonElement e : r.store.list("giftPackages")) {
                JsonObject g = e.getAsJsonObject();
                products.add(obj("Id", g.get("Id"), "Name", g.get("Name"), "LongImgUrl", g.get("LongImgUrl"),
                        "TotalStock", g.get("TotalStock"), "IsDisplay", g.get("IsDisplay")));
            }
            String link = c.get("ShareLink").getAsString() + u.id;
            return obj("Result", obj("Description", c.get("Description"), "Total", gold, "GroupFriends", c.get("GroupFriends"),
                    "TotalMoney", gold * c.get("RewardPerFriend").getAsDouble(),
                    "MemberInfo", member(r.store, String.valueOf(u.id), u.headUrl, u.wxNickname.isEmpty() ? u.name : u.wxNickname, u.identity),
                    "Members", r.page(members), "QuestionList", c.get("Questions"),
                    "ShareInfo", obj("Title", c.get("ShareTitle"), "HeadUrl", u.headUrl, "ShareUrl", link),
                    "AuthgiftJoin", obj("Title", data(r.store).get("blackTitle"), "Title2", data(r.store).get("blackTitle2"), "Products", products),
                    "GoldCard", obj("SaleGoldPrice", c.get("Price"), "TotalDeuPrice", c.get("DeuPrice"), "TotalCouponMoney", c.get("CouponMoney"))));
        });
        s.on("/GoldCard/Open", r -> {
            User u = r.needUser();
            level(r.store, u);
            double price = card(r.store).get("Price").getAsDouble();
            if (hasCard(u)) throw new Fail("1900010", "您已开通金卡");
            double asked;
            try {
                asked = Double.parseDouble(r.str("Price", ""));
            } catch (NumberFormatException e) {
                asked = -1;
            }
            if (Math.abs(asked - price) > 0.001) throw new Fail("1900011", "金卡价格已变动，请刷新后重试");
            for (Order o : cardOrders(u))
                if (o.state == 1) return obj("OrderNo", o.no, "PayState", "0", "MemberId", String.valueOf(u.id), "OrderMoney", o.money());
            Order o = new Order(r.store, u);
            Order.Line l = new Order.Line();
            l.id = r.store.nextId();
            l.productId = "goldcard";
            l.name = "金卡会员";
            l.imgUrl = card(r.store).get("ImgUrl").getAsString();
            l.spec = "金卡";
            l.price = price;
            l.count = 1;
            o.lines.add(l);
            o.productMoney = price;
            o.address = new HashMap<>();
            OrderApi.orders(u).add(0, o);
            cardOrders(u).add(o);
            return obj("OrderNo", o.no, "PayState", "0", "MemberId", String.valueOf(u.id), "OrderMoney", o.money());
        });
    }

    static Map<String, Object> member(Store s, String id, String head, String name, int identity) {
        return obj("Id", id, "HeadUrl", head, "WxNickname", name, "IsGoldRole", identity > 0, "VipLevel", String.valueOf(identity),
                "VipLevelName", levelName(s, identity), "Subscribe", true, "RoleId", String.valueOf(identity));
    }
}
