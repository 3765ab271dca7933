// Part of the stand-in for the shop's HTTP server (stubs/server): system messages from
// shop-data.json and the customer's order messages, made as their orders move on.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class MessageApi {
    static void register(ShopServer s) {
        s.on("/message/list", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : r.store.list("messages")) all.add(e.getAsJsonObject());
            all.sort(Comparator.comparing((JsonObject m) -> m.get("MessageSendTime").getAsString()).reversed());
            return obj("Offset", r.num("Skip", 0), "Total", all.size(), "Results", r.page(all));
        });
        s.on("/message/detail", r -> {
            JsonObject m = r.store.find("messages", "Id", r.num("Id", 0));
            if (m == null) throw new Fail("1300003", "消息不存在");
            return m;
        });
        s.on("/message/ordermessagelist", r -> {
            User u = r.needUser();
            OrderApi.orders(u);
            List<Map<String, Object>> all = messages(u);
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> m : r.page(all)) {
                page.add(new java.util.LinkedHashMap<>(m));
                m.put("IsRead", true);
            }
            return obj("Offset", r.num("Skip", 0), "Total", all.size(), "Results", page);
        });
    }

    private static List<Map<String, Object>> messages(User u) {
        return u.bag("orderMessages", ArrayList<Map<String, Object>>::new);
    }

    /** Tells the customer that order o moved on: type 1 shipped, 2 paid, 3 completed. */
    static void orderMessage(Store s, Order o, int type, String title) {
        Order.Line l = o.lines.get(0);
        messages(o.user).add(0, obj("MessageTitle", title, "ProductPicture", l.imgUrl, "ProductName", l.name,
                "ExpressNo", o.expressNo, "ExpressId", 0, "ExpressCompanyName", o.expressCompany, "ProductPrice", l.price,
                "MemberId", o.user.id, "OrderNo", o.no, "MessageTime", Store.time(System.currentTimeMillis()),
                "ScheduleId", String.valueOf(s.nextId()), "OrderMessageType", type, "IsRead", false));
    }
}
