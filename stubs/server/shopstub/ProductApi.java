// Part of the stand-in for the shop's HTTP server (stubs/server): product list, search, detail,
// comments, recommendations and gift packages, from shop-data.json; stock kept in memory.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class ProductApi {
    static void register(ShopServer s) {
        s.on("/product/list", ProductApi::list);
        s.on("/product/detail", r -> {
            JsonObject p = product(r.store, r.str("Id", ""));
            if (p == null) throw new Fail("1300001", "商品不存在或已删除");
            User u = r.user();
            if (u != null) UserApi.track(r.store, u, p);
            return detail(r, p);
        });
        s.on("/product/likes", r -> {
            List<JsonObject> all = shown(r.store);
            all.sort(Comparator.comparingInt((JsonObject p) -> -p.get("Sales").getAsInt()));
            List<Object> results = new ArrayList<>();
            for (JsonObject p : all) results.add(summary(r.store, p));
            return obj("Title", "为你推荐", "ImgUrl", "", "Results", results);
        });
        s.on("/productcomment/list", r -> {
            List<Object> results = new ArrayList<>(comments(r.store, r.str("ProductId", "")));
            return obj("Offset", "0", "Total", String.valueOf(results.size()), "Results", results);
        });
        s.on("/grass/article/productselect", r -> {
            String k = r.str("Keywords", "");
            List<Object> results = new ArrayList<>();
            for (JsonObject p : shown(r.store)) {
                if (!k.isEmpty() && !matches(r.store, p, k)) continue;
                results.add(obj("Id", p.get("Id"), "Name", p.get("Name"), "Description", p.get("Description"),
                        "ImgUrl", p.get("ImgUrl"), "SalePrice", money(price(p)), "MarketPrice", money(marketPrice(p))));
            }
            return obj("Results", results);
        });
        s.on("/authgift/detail", r -> {
            JsonObject g = r.store.find("giftPackages", "Id", r.str("Id", ""));
            if (g == null) throw new Fail("1300001", "礼包不存在");
            return obj("Product", g, "ShareLink", r.store.ruleText("shareLink") + g.get("Id").getAsString(),
                    "MallDescription", g.get("Description"));
        });
    }

    /** The product with this id, or null. */
    static JsonObject product(Store s, Object id) {
        return s.find("products", "Id", id);
    }

    /** {product, spec} of a spec id, or null. */
    static JsonObject[] spec(Store s, Object specId) {
        for (JsonElement e : s.list("products")) {
            for (JsonElement sp : e.getAsJsonObject().getAsJsonArray("Specs")) {
                if (sp.getAsJsonObject().get("Id").getAsString().equals(String.valueOf(specId)))
                    return new JsonObject[]{e.getAsJsonObject(), sp.getAsJsonObject()};
            }
        }
        return null;
    }

    /** What is left of a spec: the data file's RealStock less what orders took. */
    static synchronized int stock(Store s, JsonObject spec) {
        Map<String, Integer> stock = s.bag("stock", HashMap::new);
        return stock.computeIfAbsent(spec.get("Id").getAsString(), k -> spec.get("RealStock").getAsInt());
    }

    /** Takes n of a spec (n < 0 puts them back). */
    static synchronized void takeStock(Store s, JsonObject spec, int n) {
        Map<String, Integer> stock = s.bag("stock", HashMap::new);
        stock.put(spec.get("Id").getAsString(), stock(s, spec) - n);
    }

    static int totalStock(Store s, JsonObject p) {
        int n = 0;
        for (JsonElement sp : p.getAsJsonArray("Specs")) n += stock(s, sp.getAsJsonObject());
        return n;
    }

    /** The lowest spec price. */
    static double price(JsonObject p) {
        return extreme(p, "Price", true);
    }

    static double marketPrice(JsonObject p) {
        return extreme(p, "MarketPrice", true);
    }

    private static double extreme(JsonObject p, String field, boolean min) {
        double v = min ? Double.MAX_VALUE : 0;
        for (JsonElement sp : p.getAsJsonArray("Specs")) {
            double x = sp.getAsJsonObject().get(field).getAsDouble();
            v = min ? Math.min(v, x) : Math.max(v, x);
        }
        return v;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static boolean shown(JsonObject p) {
        return p.get("IsDisplay").getAsBoolean();
    }

    /** The products on sale, in the data file's order. */
    static List<JsonObject> shown(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("products")) if (shown(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** A product as the lists show it (list, home modules, recommendations). */
    static Map<String, Object> summary(Store s, JsonObject p) {
        return obj("Id", p.get("Id"), "Name", p.get("Name"), "Description", p.get("Description"), "ImgUrl", p.get("ImgUrl"),
                "Price", price(p), "MarketPrice", marketPrice(p), "PriceTags", p.get("PriceTags"),
                "TotalStock", totalStock(s, p), "CommentPercent", p.get("CommentPercent"), "IsDisplay", shown(p));
    }

    /** Keywords found in the name, description, category or brand. */
    private static boolean matches(Store s, JsonObject p, String k) {
        StringBuilder text = new StringBuilder(p.get("Name").getAsString()).append(p.get("Description").getAsString());
        JsonObject b = s.find("brands", "Id", p.get("BrandId").getAsString());
        if (b != null) text.append(b.get("BrandName").getAsString());
        for (JsonElement c : s.list("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (cat.get("Id").equals(p.get("CategoryId"))) text.append(cat.get("CategoryName").getAsString());
            for (JsonElement ch : cat.getAsJsonArray("Childs"))
                if (ch.getAsJsonObject().get("Id").equals(p.get("ChildCategoryId")))
                    text.append(ch.getAsJsonObject().get("CategoryName").getAsString());
        }
        return text.toString().toLowerCase().contains(k.trim().toLowerCase());
    }

    private static boolean in(JsonObject holder, String listKey, JsonObject p) {
        if (holder == null) return false;
        for (JsonElement id : holder.getAsJsonArray(listKey))
            if (id.getAsString().equals(p.get("Id").getAsString())) return true;
        return false;
    }

    /** 商品列表: filtered by keywords, category, brand, module or subject, sorted, one page. */
    private static Object list(Req r) {
        Store s = r.store;
        String keywords = r.str("Keywords", ""), cat = r.str("CategoryId", ""), child = r.str("ChildCategoryId", "");
        String brand = r.str("BrandId", ""), module = r.str("ProductModuleId", "");
        int subject = r.num("SubjectActivityId", 0);
        List<String> brands = new ArrayList<>();
        if (r.body.has("BrandIdIn")) for (JsonElement b : r.body.getAsJsonArray("BrandIdIn")) brands.add(b.getAsString());
        JsonObject mod = module.isEmpty() ? null : s.find("productModules", "Id", module);
        JsonObject sub = subject == 0 ? null : s.find("subjects", "ActivityId", subject);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : shown(s)) {
            if (!keywords.isEmpty() && !matches(s, p, keywords)) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !p.get("CategoryId").getAsString().equals(cat)) continue;
            if (!child.isEmpty() && !p.get("ChildCategoryId").getAsString().equals(child)) continue;
            if (!brand.isEmpty() && !p.get("BrandId").getAsString().equals(brand)) continue;
            if (!brands.isEmpty() && !brands.contains(p.get("BrandId").getAsString())) continue;
            if (!module.isEmpty() && !in(mod, "ProductIds", p)) continue;
            if (subject != 0 && !in(sub, "ProductIds", p)) continue;
            found.add(p);
        }
        String order = r.str("OrderString", "").trim().toLowerCase();
        if (order.equals("price")) found.sort(Comparator.comparingDouble(ProductApi::price));
        else if (order.equals("-price")) found.sort(Comparator.comparingDouble((JsonObject p) -> -price(p)));
        else if (order.startsWith("sellcount")) found.sort(Comparator.comparingInt((JsonObject p) -> -p.get("Sales").getAsInt()));
        else if (order.startsWith("firstdisplaytime"))
            found.sort(Comparator.comparing((JsonObject p) -> p.get("FirstDisplayTime").getAsString()).reversed());
        List<Object> results = new ArrayList<>();
        for (JsonObject p : r.page(found)) results.add(summary(s, p));
        List<Object> cats = new ArrayList<>();
        if (r.bool("Cates")) {
            JsonObject c = s.find("categories", "Id", cat);
            if (c != null) for (JsonElement ch : c.getAsJsonArray("Childs")) cats.add(ch);
        }
        return obj("KfUrl", s.ruleText("kfUrl"), "Categories", cats, "Products", obj("Total", found.size(), "Results", results));
    }

    /** 商品详情 of p for the customer of r (cart count, favourite, freight to the default address). */
    static Map<String, Object> detail(Req r, JsonObject p) {
        Store s = r.store;
        User u = r.user();
        List<Object> specs = new ArrayList<>();
        double maxPrice = 0;
        for (JsonElement e : p.getAsJsonArray("Specs")) {
            JsonObject sp = e.getAsJsonObject().deepCopy();
            sp.addProperty("RealStock", stock(s, e.getAsJsonObject()));
            maxPrice = Math.max(maxPrice, sp.get("Price").getAsDouble());
            specs.add(sp);
        }
        List<Object> activities = new ArrayList<>();
        for (JsonElement e : s.list("activityFulls")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement id : a.getAsJsonArray("ProductIds"))
                if (id.getAsString().equals(p.get("Id").getAsString()))
                    activities.add(obj("TypeName", a.get("TypeName"), "ActivityDetail",
                            money(a.get("FullMoney").getAsDouble()) + "元任选" + a.get("ReduceMoney").getAsInt() + "件"));
        }
        Map<String, Object> product = obj("Id", p.get("Id").getAsString(), "ProductId", p.get("Id").getAsString(),
                "Name", p.get("Name"), "Description", p.get("Description"), "Detail", p.get("Detail"), "ImgUrl", p.get("ImgUrl"),
                "ImgUrls", p.get("ImgUrls"), "Price", price(p), "PriceTags", p.get("PriceTags"), "TotalStock", totalStock(s, p),
                "LimitCount", p.get("LimitCount"), "IsDisplay", shown(p), "CommentPercent", p.get("CommentPercent"),
                "SellRate", p.get("CommentPercent"), "SpecTitle", p.get("SpecTitle"), "SpecTitle2", p.get("SpecTitle2"),
                "Specs", specs, "SellingPoints", p.get("SellingPoints"), "ParamConfigs", obj("CustomParams", p.get("CustomParams")));
        Map<String, Object> address = u == null ? null : AddressApi.defaultAddress(u);
        String province = address == null ? "" : (String) address.get("Province");
        boolean member = u != null && u.identity > 0;
        return obj("Product", product, "Activities", activities, "PromotionList", activities,
                "ProductTotalCount", activities.size(),
                "ServiceDescriptions", s.list("serviceDescriptions"),
                "CartNum", u == null ? 0 : CartApi.count(u), "Favorite", u != null && UserApi.isFavorite(u, p),
                "IsMember", member, "IsMarketPrice", true, "Price", money(price(p)), "MinPrice", money(price(p)),
                "MaxPrice", money(maxPrice), "MarketPrice", money(marketPrice(p)), "MinMarketPrice", money(marketPrice(p)),
                "MemberPrice", money(price(p)), "GroupPrice", money(extreme(p, "GroupBuyPrice", true)),
                "PostMoney", OrderApi.freight(s, province, price(p)),
                "PostAddress", address == null ? "" : address.get("Province") + " " + address.get("City"),
                "STDesc", s.ruleText("freightDesc"), "KfUrl", s.ruleText("kfUrl"),
                "ShareLink", s.ruleText("shareLink") + p.get("Id").getAsString(),
                "ShareUrl", s.ruleText("shareLink") + p.get("Id").getAsString(), "ShareImgUrl", p.get("ImgUrl"),
                "Remarks", "", "SpikeId", 0, "SpikeEnds", 0, "State", 0, "Timer", 0, "CustomId", 0, "CustomHelpId", 0,
                "ActivityHelpRules", "");
    }

    /** The comments of a product: the data file's, then the customers' own, newest first. */
    static List<JsonObject> comments(Store s, String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("productComments")) out.add(e.getAsJsonObject());
        out.addAll(s.bag("productComments", ArrayList<JsonObject>::new));
        out.removeIf(c -> !c.get("ProductId").getAsString().equals(productId));
        out.sort(Comparator.comparing((JsonObject c) -> c.get("AddTime").getAsString()).reversed());
        return out;
    }
}
