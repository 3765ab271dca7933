// Part of the stand-in for the shop's HTTP server (stubs/server): the customer's profile, the my
// tab, favourites and tracks, and image uploads, kept in memory.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopstub.ShopServer.obj;

final class UserApi {
    static void register(ShopServer s) {
        s.on("/customer/info", r -> {
            User u = r.needUser();
            return obj("AuthNo", String.valueOf(u.id), "NikeName", u.name, "ImgUrl", u.headUrl,
                    "WxNikeName", u.wxNickname, "WxPhone", u.phone);
        });
        s.on("/customer/update", r -> {
            User u = r.needUser();
            String name = r.str("NikeName", ""), img = r.str("ImgUrl", "");
            if (name.isEmpty() && img.isEmpty()) throw new Fail("1600001", "请输入昵称");
            if (!name.isEmpty() && (name.length() < 2 || name.length() > 24)) throw new Fail("1600001", "昵称为2-24个字符");
            if (!name.isEmpty()) u.name = name;
            if (!img.isEmpty()) u.headUrl = img;
            return null;
        });
        s.on("/customer/index", r -> index(r.store, r.needUser()));
        s.on("/customer/upgradetips", r -> {
            r.needUser().upgradeTips = false;
            return null;
        });
        s.on("/favorite", r -> {
            User u = r.needUser();
            JsonObject p = ProductApi.product(r.store, r.str("ProductId", ""));
            if (p == null) throw new Fail("1300001", "商品不存在或已删除");
            List<Map<String, Object>> fav = list(u, "favorites");
            if (fav.removeIf(f -> f.get("ProductId").equals(p.get("Id").getAsString()))) return false;
            fav.add(0, entry(r.store, p));
            return true;
        });
        s.on("/myfavorites", r -> {
            User u = r.needUser();
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> f : list(u, r.num("Type", 2) == 3 ? "tracks" : "favorites")) {
                JsonObject p = ProductApi.product(r.store, f.get("ProductId"));
                results.add(obj("Id", f.get("Id"), "ProductId", f.get("ProductId"), "Name", p.get("Name"),
                        "ImgUrl", p.get("ImgUrl"), "Price", ProductApi.price(p), "IsDisplay", ProductApi.shown(p),
                        "ShortTime", ((String) f.get("Time")).substring(0, 10)));
            }
            return obj("Results", results);
        });
        s.on("/myfavorites/del", r -> {
            User u = r.needUser();
            List<Map<String, Object>> l = list(u, r.num("Type", 2) == 3 ? "tracks" : "favorites");
            Set<String> ids = new HashSet<>();
            if (r.body.has("Ids")) for (JsonElement e : r.body.getAsJsonArray("Ids")) ids.add(e.getAsString());
            if (r.bool("All")) l.clear();
            else l.removeIf(f -> ids.contains(f.get("Id")));
            return null;
        });
        s.on("/image/upload", r -> {
            r.needUser();
            Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(new String(r.raw, StandardCharsets.ISO_8859_1));
            if (!m.find()) throw new Fail("1700001", "请选择图片");
            String folder = r.query("Path") == null ? "images" : r.query("Path");
            String path = "/" + folder + "/" + r.store.nextId() + (m.group(1) == null ? ".jpg" : m.group(1));
            r.store.bag("images", HashMap<String, byte[]>::new).put(path, r.raw);
            return new Raw(Collections.singletonList(path));
        });
    }

    /**
     * 个人中心: the customer with the counts of their orders by state and open after-sales.
     * Withdrawal (IsForward) is a shopkeeper's (identity 2); the gold card's offer comes along.
     */
    static Map<String, Object> index(Store s, User u) {
        int levels = VipApi.level(s, u).size();
        JsonObject card = VipApi.card(s);
        double[] money = BalanceApi.totals(s, u);
        int[] counts = new int[5];
        for (Order o : OrderApi.orders(u)) {
            if (o.state == 1) counts[0]++;
            else if (o.state == 2 || o.state == 3) counts[1]++;
            else if (o.state == 4) counts[2]++;
            else if (o.state == 5 && o.commentState == 1) counts[3]++;
        }
        counts[4] = AfterSaleApi.open(s, u);
        List<Integer> orders = new ArrayList<>();
        for (int c : counts) orders.add(c);
        return obj("Id", String.valueOf(u.id), "Name", u.name, "WxNickname", u.wxNickname, "HeadUrl", u.headUrl,
                "Phone", u.phone, "Identity", u.identity, "IsAuthed", u.isAuthed, "IsForward", u.identity >= 2, "IsTop", false,
                "UpgradeTips", u.upgradeTips, "VipLevelName", VipApi.levelName(s, u.identity),
                "NextVipLevelName", u.identity + 1 < levels ? VipApi.levelName(s, u.identity + 1) : "", "Exp", u.exp,
                "GrassMasterId", u.id,
                "ShopNo", String.valueOf(u.id), "ShopName", u.name + "的小店", "ShopDesc", "", "ShopUrl", s.data.getAsJsonObject("shareShop").get("link").getAsString() + u.id,
                "Balance", u.balance, "TogetMoney", money[0], "TotalWithdrawMoney", money[1], "TotalCouponMoney", card.get("CouponMoney").getAsDouble(),
                "SaleGoldPrice", card.get("Price").getAsDouble(), "ReduceMoney", card.get("DeuPrice").getAsDouble(), "Orders", orders);
    }

    private static List<Map<String, Object>> list(User u, String name) {
        return u.bag(name, ArrayList<Map<String, Object>>::new);
    }

    private static Map<String, Object> entry(Store s, JsonObject p) {
        return obj("Id", String.valueOf(s.nextId()), "ProductId", p.get("Id").getAsString(),
                "Time", Store.time(System.currentTimeMillis()));
    }

    /** Records that u looked at p: one track a product, the latest first. */
    static void track(Store s, User u, JsonObject p) {
        List<Map<String, Object>> tracks = list(u, "tracks");
        tracks.removeIf(t -> t.get("ProductId").equals(p.get("Id").getAsString()));
        tracks.add(0, entry(s, p));
    }

    static boolean isFavorite(User u, JsonObject p) {
        for (Map<String, Object> f : list(u, "favorites")) if (f.get("ProductId").equals(p.get("Id").getAsString())) return true;
        return false;
    }
}
