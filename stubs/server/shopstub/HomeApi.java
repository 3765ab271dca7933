// Part of the stand-in for the shop's HTTP server (stubs/server): the home page, the categories
// and the customer-service link, from shop-data.json.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class HomeApi {
    static void register(ShopServer s) {
        s.on("/shop/index", HomeApi::index);
        s.on("/product/categorylist", r -> obj("Categories", r.store.list("categories"), "Brands", r.store.list("brands")));
        s.on("/shop/customservice", r -> obj("KfUrl", r.store.ruleText("kfUrl")));
    }

    private static Object index(Req r) {
        Store s = r.store;
        JsonObject home = s.data.getAsJsonObject("home");
        User u = r.user();
        List<Object> subjects = new ArrayList<>(), tiles = new ArrayList<>();
        for (JsonElement e : s.list("subjects")) {
            JsonObject sub = e.getAsJsonObject();
            List<Object> products = new ArrayList<>();
            for (JsonElement id : sub.getAsJsonArray("ProductIds")) {
                JsonObject p = ProductApi.product(s, id.getAsString());
                if (p != null && ProductApi.shown(p))
                    products.add(obj("ProductId", p.get("Id"), "Name", p.get("Name"), "ImgUrl", p.get("ImgUrl"),
                            "SalePrice", ProductApi.price(p)));
            }
            tiles.add(obj("ActivityId", sub.get("ActivityId"), "ActivityName", sub.get("ActivityName"), "ImgUrl", sub.get("ImgUrl")));
            subjects.add(obj("ActivityId", sub.get("ActivityId"), "ActivityName", sub.get("ActivityName"),
                    "ImgUrl", sub.get("ImgUrl"), "ProductList", products));
        }
        List<Object> robbed = new ArrayList<>();
        if (!tiles.isEmpty()) {
            List<Object> first = new ArrayList<>();
            first.add(seckill(s));
            first.add(tiles.get(0));
            robbed.add(obj("ShowType", 1, "ActivityItems", first));
        }
        if (tiles.size() >= 3) robbed.add(obj("ShowType", 2, "ActivityItems", tiles.subList(0, 3)));
        List<Object> modules = new ArrayList<>();
        for (JsonElement e : s.list("productModules")) {
            JsonObject m = e.getAsJsonObject();
            List<Object> products = new ArrayList<>();
            for (JsonElement id : m.getAsJsonArray("ProductIds")) {
                JsonObject p = ProductApi.product(s, id.getAsString());
                if (p != null && ProductApi.shown(p)) products.add(ProductApi.summary(s, p));
            }
            modules.add(obj("Id", m.get("Id"), "Title", m.get("Title"), "Products", products));
        }
        List<Object> categories = new ArrayList<>();
        for (JsonElement id : home.getAsJsonArray("HomeCategoryIds")) {
            JsonObject c = s.find("categories", "Id", id.getAsString());
            if (c != null) categories.add(obj("Id", c.get("Id").getAsString(), "CategoryName", c.get("CategoryName"),
                    "PosterImgUrl", c.get("PosterImgUrl"), "PosterUrl", ""));
        }
        return obj("IsMember", u != null && u.identity > 0, "IsNewuser", u == null || OrderApi.orders(u).isEmpty(),
                "HomePageCard", home.get("HomePageCard"), "JoinPosters", home.get("JoinPosters"),
                "NewuserZoneImgUrls", home.get("NewuserZoneImgUrls"), "CarouselInfo", home.get("CarouselInfo"),
                "PlatformTrusts", home.get("PlatformTrusts"), "RobbedToday", obj("Items", robbed),
                "SingleArea", obj("ActivityItems", home.get("SingleArea")),
                "SubjectOperations", obj("ActivityItems", subjects), "ProductModules", modules,
                "GrassArticles", grass(r), "Categories", categories);
    }

    /** The community's three newest articles. */
    private static List<Object> grass(Req r) {
        GrassApi.State st = GrassApi.state(r.store);
        List<JsonObject> articles = new ArrayList<>(st.articles);
        articles.sort(Comparator.comparing((JsonObject a) -> a.get("ReleaseTime").getAsString()).reversed());
        List<Object> out = new ArrayList<>();
        User u = r.user();
        for (JsonObject a : articles.subList(0, Math.min(3, articles.size()))) out.add(GrassApi.base(r, st, a, u == null ? 0 : u.id));
        return out;
    }

    /** Today's seckill session: the last one begun, else the first, with the seconds until it begins. */
    private static Map<String, Object> seckill(Store s) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis(), begin = -1;
        for (JsonElement h : s.data.getAsJsonObject("rules").getAsJsonArray("seckillHours")) {
            long at = today + h.getAsInt() * 3600000L;
            if (begin < 0 || at <= now) begin = at;
        }
        return obj("ActivityId", 0, "ActivityName", "限时秒杀", "ImgUrl", s.ruleText("seckillImgUrl"),
                "BeginTime", Store.time(begin), "Countdown", Math.max(0, (begin - now) / 1000));
    }
}
