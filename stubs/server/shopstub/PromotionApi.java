// Part of the stand-in for the shop's HTTP server (stubs/server): the promotion areas (today's
// seckill sessions and their sale reminders, the N-for-M together zone, the new-customer zone and
// its coupons).
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopstub.ShopServer.obj;

/**
 * Seckill: a session begins at each of the rules' seckillHours today and runs until the next one
 * (the last until midnight); shop-data.json's "spike" lists each session's specs at their seckill
 * Price and Stock. The together zone is the data file's activityFulls. The new-customer zone
 * ("newUserZone") gives its Coupons once to a customer who has no order yet.
 */
final class PromotionApi {
    static void register(ShopServer s) {
        s.on("/spike/list", r -> obj("Activities", sessions(r.store), "ShareLink", r.store.data.getAsJsonObject("spike").get("shareLink"),
                "MallDescription", r.store.data.getAsJsonObject("spike").get("mallDescription")));
        s.on("/productsellnotice/set", r -> {
            User u = r.needUser();
            int product = r.num("ProductId", 0), session = r.num("ActivityId", 0);
            for (Map<String, Object> a : sessions(r.store)) {
                if (!a.get("Id").equals(session)) continue;
                boolean has = false;
                for (Object sp : (List<?>) a.get("Spikes")) has |= ((Map<?, ?>) sp).get("ProductId").equals(product);
                if (!has) break;
                if (!a.get("State").equals(0)) throw new Fail("1900002", "该场次已开抢");
                Set<String> notices = u.bag("sellNotices", HashSet::new);
                if (!notices.add(session + ":" + product)) throw new Fail("1900003", "您已设置过提醒");
                return null;
            }
            throw new Fail("1900001", "秒杀商品不存在");
        });
        s.on("/activitytogether/list", r -> {
            List<Object> activities = new ArrayList<>();
            for (JsonElement e : r.store.list("activityFulls")) {
                JsonObject a = e.getAsJsonObject();
                List<Object> products = new ArrayList<>();
                for (JsonObject p : products(r.store, a)) {
                    products.add(obj("ProductId", p.get("Id").getAsString(), "ProductName", p.get("Name"), "ProductImgUrl", p.get("ImgUrl"),
                            "Price", ProductApi.price(p), "MarketPrice", ProductApi.marketPrice(p), "TotalStock", ProductApi.totalStock(r.store, p)));
                }
                activities.add(obj("FullMoney", a.get("FullMoney"), "ReduceMoney", a.get("ReduceMoney"), "TogetherProducts", products));
            }
            JsonObject zone = r.store.data.getAsJsonObject("home").getAsJsonArray("SingleArea").get(0).getAsJsonObject();
            return obj("CouDanModule", zone, "Activities", activities, "ShareLink", r.store.data.getAsJsonObject("spike").get("shareLink"),
                    "MallDescription", "凑单专区，N元任选");
        });
        s.on("/newuserzone/index", r -> {
            JsonObject z = zone(r.store);
            Map<String, List<Object>> byCategory = new LinkedHashMap<>();
            for (JsonObject p : products(r.store, z)) {
                JsonObject c = r.store.find("categories", "Id", p.get("CategoryId").getAsString());
                byCategory.computeIfAbsent(c == null ? "其他" : c.get("CategoryName").getAsString(), k -> new ArrayList<>()).add(noob(r.store, p));
            }
            List<Object> categories = new ArrayList<>(), activities = new ArrayList<>();
            byCategory.forEach((name, list) -> categories.add(obj("CategoryName", name, "Products", list)));
            for (JsonElement e : r.store.list("activityFulls")) {
                JsonObject a = e.getAsJsonObject();
                List<Object> list = new ArrayList<>();
                for (JsonObject p : products(r.store, a)) list.add(noob(r.store, p));
                activities.add(obj("ActivityName", a.get("FullMoney").getAsInt() + "元任选" + a.get("ReduceMoney").getAsInt() + "件", "Products", list));
            }
            double money = 0;
            for (JsonElement c : z.getAsJsonArray("Coupons")) money += c.getAsJsonObject().get("CouponMoney").getAsDouble();
            return obj("NewuserZone", obj("ImgUrl", z.get("ImgUrl"), "CouponPic", z.get("CouponPic"), "Title1", z.get("Title1"),
                    "Title2", z.get("Title2"), "Title3", z.get("Title3")), "CouponMoney", money, "Categories", categories,
                    "Activities", activities, "ShareLink", z.get("ShareLink"), "MallDescription", z.get("Title1"));
        });
        s.on("/newuserzone/receivecoupons", r -> {
            User u = r.needUser();
            synchronized (u) {
                if (!OrderApi.orders(u).isEmpty()) throw new Fail("1900004", "新人券仅限未下过单的新用户领取");
                boolean[] received = u.bag("newUserCoupons", () -> new boolean[1]);
                if (received[0]) throw new Fail("1900005", "您已领取过新人券");
                received[0] = true;
                List<Map<String, Object>> coupons = OrderApi.coupons(r.store, u);
                long now = System.currentTimeMillis();
                for (JsonElement e : zone(r.store).getAsJsonArray("Coupons")) {
                    JsonObject c = e.getAsJsonObject();
                    coupons.add(obj("Id", String.valueOf(r.store.nextId()), "CouponMoney", c.get("CouponMoney").getAsDouble(),
                            "FullMoney", c.get("FullMoney").getAsDouble(), "DiscountType", c.get("DiscountType").getAsInt(),
                            "TypeName", c.get("TypeName").getAsString(), "Remark", c.get("Remark").getAsString(),
                            "Begin", now, "End", now + c.get("Days").getAsLong() * 86400000L));
                }
            }
            return null;
        });
    }

    static JsonObject zone(Store s) {
        return s.data.getAsJsonObject("newUserZone");
    }

    /** The shown products of holder's ProductIds. */
    static List<JsonObject> products(Store s, JsonObject holder) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : holder.getAsJsonArray("ProductIds")) {
            JsonObject p = ProductApi.product(s, id.getAsString());
            if (p != null && ProductApi.shown(p)) out.add(p);
        }
        return out;
    }

    static Map<String, Object> noob(Store s, JsonObject p) {
        return obj("Id", p.get("Id").getAsString(), "Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p),
                "MarketPrice", ProductApi.marketPrice(p), "TotalStock", ProductApi.totalStock(s, p));
    }

    /**
     * Today's sessions: Id the hour, State 0 to come, 1 on sale, 2 over; Countdown the seconds
     * until it begins (0) or ends (1).
     */
    static List<Map<String, Object>> sessions(Store s) {
        List<Map<String, Object>> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        List<Integer> hours = new ArrayList<>();
        for (JsonElement h : s.data.getAsJsonObject("rules").getAsJsonArray("seckillHours")) hours.add(h.getAsInt());
        for (int i = 0; i < hours.size(); i++) {
            // counted from today's midnight: an hour before it (-1) is yesterday's, and the next stay today's
            long begin = today + hours.get(i) * 3600000L, end = begin + (i + 1 < hours.size() ? hours.get(i + 1) - hours.get(i) : 24 - hours.get(i)) * 3600000L;
            int state = now < begin ? 0 : now < end ? 1 : 2;
            List<Object> spikes = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonObject("spike").getAsJsonArray("products")) {
                JsonObject sp = e.getAsJsonObject();
                JsonObject[] ps = ProductApi.spec(s, sp.get("SpecId").getAsString());
                if (sp.get("Hour").getAsInt() != hours.get(i) || ps == null || !ProductApi.shown(ps[0])) continue;
                spikes.add(obj("ProductId", ps[0].get("Id").getAsInt(), "ProductName", ps[0].get("Name"), "ProductImgUrl", ps[0].get("ImgUrl"),
                        "Description", ps[0].get("Description"), "Price", sp.get("Price").getAsDouble(),
                        "ProductPrice", ps[1].get("Price").getAsDouble(),
                        "RealStock", Math.min(sp.get("Stock").getAsInt(), ProductApi.stock(s, ps[1]))));
            }
            out.add(obj("Id", hours.get(i), "BeginTime", Store.time(begin), "ActivityState", state == 0 ? "即将开抢" : state == 1 ? "抢购中" : "已结束",
                    "State", state, "Countdown", Math.max(0, ((state == 0 ? begin : end) - now) / 1000), "Spikes", spikes));
        }
        return out;
    }
}
