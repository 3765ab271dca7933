// Part of the stand-in for the shop's HTTP server (stubs/server): the shopping cart, kept in memory
// per customer.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static shopstub.ShopServer.obj;

final class CartApi {
    /** One cart line: a spec and how many; names and prices are read from the catalogue. */
    static final class Line {
        final int id;
        String specId;
        int num;
        boolean checked = true;

        Line(int id, String specId) {
            this.id = id;
            this.specId = specId;
        }
    }

    static void register(ShopServer s) {
        s.on("/cart", r -> {
            User u = r.needUser();
            List<Object> products = new ArrayList<>();
            for (Line l : lines(u)) {
                JsonObject[] ps = ProductApi.spec(r.store, l.specId);
                if (r.bool("CheckSellOut") && !available(r.store, ps)) l.checked = false;
                JsonObject p = ps[0], sp = ps[1];
                // ImgUrl: the picture's path on the image host, which the cart screen puts before it
                products.add(obj("Id", String.valueOf(l.id), "ProductId", p.get("Id"), "SpecId", sp.get("Id"),
                        "Name", p.get("Name"), "ImgUrl", URI.create(sp.get("ImgUrl").getAsString()).getPath(), "Spec", specName(sp), "Price", sp.get("Price"),
                        "Num", l.num, "Stock", ProductApi.stock(r.store, sp), "Limit", p.get("LimitCount"),
                        "IsChecked", l.checked, "IsDisplay", ProductApi.shown(p)));
            }
            List<Object> recommend = new ArrayList<>();
            for (JsonObject p : ProductApi.shown(r.store)) recommend.add(ProductApi.summary(r.store, p));
            return obj("Member", obj("Id", u.id), "Cart", obj("Products", products),
                    "ActivityFulls", r.store.list("activityFulls"),
                    "PlatformTrusts", r.store.data.getAsJsonObject("home").get("PlatformTrusts"),
                    "Products", recommend, "Total", total(r.store, u));
        });
        s.on("/cart/update", CartApi::update);
        s.on("/cart/selectall", r -> {
            User u = r.needUser();
            Set<String> specs = new HashSet<>();
            if (r.body.has("SpecIds")) for (JsonElement e : r.body.getAsJsonArray("SpecIds")) specs.add(e.getAsString());
            int n = 0;
            for (Line l : lines(u)) {
                if (specs.contains(l.specId)) l.checked = r.bool("Selected");
                if (l.checked) n += l.num;
            }
            return obj("CartNum", n, "Total", total(r.store, u));
        });
        s.on("/cart/del", r -> {
            User u = r.needUser();
            Set<String> ids = new HashSet<>();
            if (r.body.has("Products")) for (JsonElement e : r.body.getAsJsonArray("Products")) ids.add(e.getAsString());
            lines(u).removeIf(l -> ids.contains(String.valueOf(l.id)));
            return obj();
        });
    }

    static List<Line> lines(User u) {
        return u.bag("cart", ArrayList<Line>::new);
    }

    /** How many pieces the cart holds (the badge on the goods page). */
    static int count(User u) {
        int n = 0;
        for (Line l : lines(u)) n += l.num;
        return n;
    }

    static boolean available(Store s, JsonObject[] ps) {
        return ProductApi.shown(ps[0]) && ProductApi.stock(s, ps[1]) > 0;
    }

    /** The money of the checked lines that can be bought. */
    static double total(Store s, User u) {
        double t = 0;
        for (Line l : lines(u)) {
            JsonObject[] ps = ProductApi.spec(s, l.specId);
            if (l.checked && available(s, ps)) t += ps[1].get("Price").getAsDouble() * l.num;
        }
        return Math.round(t * 100) / 100.0;
    }

    static String specName(JsonObject sp) {
        String v2 = sp.get("SpecValue2").getAsString();
        return sp.get("SpecValue").getAsString() + (v2.isEmpty() ? "" : " " + v2);
    }

    /**
     * 编辑购物车: Num more (or fewer) of SpecId, a new line when there is none; with Add and
     * NewSpecId the line moves to that spec with Num pieces. Stock and the limit are checked.
     */
    private static Object update(Req r) throws Fail {
        User u = r.needUser();
        Store s = r.store;
        String specId = r.str("SpecId", "");
        int num = r.num("Num", 1);
        Line line = null;
        for (Line l : lines(u)) if (l.specId.equals(specId)) line = l;
        String newSpec = r.str("NewSpecId", "");
        int count;
        if (r.bool("Add") && !newSpec.isEmpty()) {
            if (line == null) throw new Fail("1200004", "购物车中没有该商品");
            Line moved = line;
            lines(u).removeIf(l -> l != moved && l.specId.equals(newSpec));
            specId = newSpec;
            count = num;
        } else {
            count = (line == null ? 0 : line.num) + num;
        }
        JsonObject[] ps = ProductApi.spec(s, specId);
        if (ps == null) throw new Fail("1300001", "商品不存在或已删除");
        if (!ProductApi.shown(ps[0])) throw new Fail("1400002", "商品已下架");
        if (count < 1) throw new Fail("1200001", "商品数量不能少于1件");
        if (count > ProductApi.stock(s, ps[1])) throw new Fail("1200002", "库存不足");
        int limit = ps[0].get("LimitCount").getAsInt();
        if (limit > 0 && count > limit) throw new Fail("1200003", "商品限购" + limit + "件");
        if (line == null) {
            line = new Line(s.nextId(), specId);
            lines(u).add(line);
        }
        line.specId = specId;
        line.num = count;
        return obj("CartNum", count(u), "Total", total(s, u));
    }

    /** The checked lines that can be bought, taken out of the cart by an order. */
    static List<Line> checked(Store s, User u) {
        List<Line> out = new ArrayList<>();
        for (Line l : lines(u)) if (l.checked && available(s, ProductApi.spec(s, l.specId))) out.add(l);
        return out;
    }
}
