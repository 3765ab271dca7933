// Part of the stand-in for the shop's HTTP server (stubs/server): hot broadcast material (share
// material of products, search) and the hot venues with their products.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * shop-data.json's "materials" (a product's share texts and pictures; SharePrice is what sharing
 * earns, the product's price times shareRate) and "hotVenues" (venues on air from BeginTime to
 * EndTime, each with its products).
 */
final class MaterialApi {
    static void register(ShopServer s) {
        s.on("/material/getList", r -> {
            String word = r.str("Keyword", "");
            GrassApi.count(r.store, word);
            return materials(r, m -> {
                JsonObject p = ProductApi.product(r.store, m.get("ProductId").getAsString());
                return (m.get("Title").getAsString() + m.get("Info").getAsString() + p.get("Name").getAsString()).contains(word);
            });
        });
        s.on("/material/productgetList", r -> {
            if (ProductApi.product(r.store, r.str("ProdutId", "")) == null) throw new Fail("1300001", "商品不存在或已删除");
            return materials(r, m -> m.get("ProductId").getAsString().equals(r.str("ProdutId", "")));
        });
        s.on("/hotbroadcast/venue", r -> {
            String word = r.str("Keywords", "");
            List<Object> out = new ArrayList<>();
            for (JsonElement e : venues(r.store).getAsJsonArray("venues")) {
                JsonObject v = e.getAsJsonObject();
                if (!(v.get("VenueName").getAsString() + v.get("SubTitle").getAsString()).contains(word)) continue;
                List<Object> imgs = new ArrayList<>();
                for (JsonObject p : PromotionApi.products(r.store, v)) imgs.add(p.get("ImgUrl").getAsString());
                out.add(obj("ProductImgList", imgs, "VenueName", v.get("VenueName"), "SubTitle", v.get("SubTitle"), "VenueTag", v.get("VenueTag"),
                        "VenueNo", v.get("VenueNo"), "BeginTime", v.get("BeginTime"), "EndTime", v.get("EndTime"),
                        "DisplayBeginTime", v.get("BeginTime"), "DisplayEndTime", v.get("EndTime"), "Description", v.get("Description"),
                        "ImgUrl", v.get("ImgUrl"), "Remark", "", "Sort", v.get("Id"), "IsForeNotice", false, "IsDisplay", true,
                        "State", "Enable", "ProductNum", imgs.size(), "Id", v.get("Id"), "AddTime", v.get("BeginTime"), "Delstatus", false));
            }
            return obj("Offset", r.num("Skip", 0), "Total", out.size(), "Results", r.page(out));
        });
        s.on("/hotbroadcast/venueproduct", r -> {
            int venue = r.num("VenueId", 0);
            String word = r.str("Keywords", "");
            List<Object> out = new ArrayList<>();
            boolean found = venue == 0;
            for (JsonElement e : venues(r.store).getAsJsonArray("venues")) {
                JsonObject v = e.getAsJsonObject();
                if (venue != 0 && v.get("Id").getAsInt() != venue) continue;
                found = true;
                long now = System.currentTimeMillis();
                int sort = 0;
                for (JsonObject p : PromotionApi.products(r.store, v)) {
                    sort++;
                    if (!p.get("Name").getAsString().contains(word)) continue;
                    List<Object> specs = new ArrayList<>();
                    for (JsonElement x : p.getAsJsonArray("Specs")) {
                        JsonObject sp = x.getAsJsonObject();
                        specs.add(obj("Id", sp.get("Id").getAsInt(), "ImgUrl", sp.get("ImgUrl"), "SpecValue", sp.get("SpecValue"),
                                "SpecValue2", sp.get("SpecValue2"), "RealStock", ProductApi.stock(r.store, sp), "Price", sp.get("Price"),
                                "SpikePrice", sp.get("Price"), "MarketPrice", sp.get("MarketPrice"), "AreaPrice", sp.get("Price"),
                                "GroupBuyPrice", sp.get("GroupBuyPrice")));
                    }
                    out.add(obj("ImgUrls", p.get("ImgUrls"), "ImgUrl", p.get("ImgUrl"), "CanSaleStock", ProductApi.totalStock(r.store, p),
                            "MarketPrice", ProductApi.marketPrice(p), "SalePrice", ProductApi.price(p), "Name", p.get("Name"),
                            "EndTime", v.get("EndTime"), "SpecText", specs.size() + "个规格可选", "SpecTitle", p.get("SpecTitle"),
                            "IsBroadCasted", now >= time(v.get("BeginTime").getAsString()),
                            "ShareUrl", r.store.ruleText("shareLink") + p.get("Id").getAsString(), "Specs", specs,
                            "VenueId", v.get("Id").getAsInt(), "ProductId", p.get("Id").getAsInt(), "Price", ProductApi.price(p),
                            "Sort", sort, "IsDisplay", ProductApi.shown(p), "Id", v.get("Id").getAsInt() * 1000 + sort,
                            "AddTime", v.get("BeginTime"), "Delstatus", false));
                }
            }
            if (!found) throw new Fail("1300004", "会场不存在");
            return obj("Offset", r.num("Skip", 0), "Total", out.size(), "Results", r.page(out));
        });
    }

    interface Pick {
        boolean test(JsonObject material);
    }

    static JsonObject venues(Store s) {
        return s.data.getAsJsonObject("hotVenues");
    }

    static Object materials(Req r, Pick pick) {
        JsonObject data = r.store.data.getAsJsonObject("materials");
        double rate = data.get("shareRate").getAsDouble();
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject m = e.getAsJsonObject(), p = ProductApi.product(r.store, m.get("ProductId").getAsString());
            if (p == null || !ProductApi.shown(p) || !pick.test(m)) continue;
            double price = ProductApi.price(p);
            Map<String, Object> x = obj("ProductId", p.get("Id").getAsInt(), "Title", m.get("Title"), "Name", p.get("Name"),
                    "Info", m.get("Info"), "Description", p.get("Description"), "DisplayTime", m.get("DisplayTime"),
                    "ImgUrl", p.get("ImgUrl"), "ImgUrls", m.get("ImgUrls"), "Price", price, "MarketPrice", ProductApi.marketPrice(p),
                    "SharePrice", Math.round(price * rate * 100) / 100.0, "Count", m.get("Count"),
                    "ShareUrl", r.store.ruleText("shareLink") + p.get("Id").getAsString());
            out.add(x);
        }
        return obj("Total", out.size(), "Results", r.page(out));
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
