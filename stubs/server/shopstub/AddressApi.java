// Part of the stand-in for the shop's HTTP server (stubs/server): the customer's addresses, kept in
// memory.
package shopstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class AddressApi {
    static void register(ShopServer s) {
        s.on("/customeraddress/myaddress", r -> obj("Addresses", addresses(r.needUser())));
        s.on("/customeraddress/update", r -> {
            User u = r.needUser();
            String name = r.str("Name", ""), phone = r.str("Phone", ""), province = r.str("Province", "");
            String city = r.str("City", ""), area = r.str("Area", ""), detail = r.str("Address", "");
            if (name.isEmpty() || province.isEmpty() || detail.isEmpty()) throw new Fail("1500001", "请填写完整的收货信息");
            if (!LoginApi.isPhone(phone)) throw new Fail("1500001", "手机号码错误");
            String id = r.str("Id", "");
            Map<String, Object> a = id.isEmpty() ? null : find(u, id);
            if (a == null && !id.isEmpty()) throw new Fail("1500002", "地址不存在");
            if (a == null) {
                a = obj("CustomerId", String.valueOf(u.id), "Id", String.valueOf(r.store.nextId()),
                        "IsDefault", addresses(u).isEmpty());
                addresses(u).add(a);
            }
            a.put("Name", name);
            a.put("Phone", phone);
            a.put("Province", province);
            a.put("City", city);
            a.put("Area", area);
            a.put("Address", detail);
            a.put("FullAdress", province + city + area + detail);
            a.put("PostAddress", province);
            return a;
        });
        s.on("/customeraddress/setdefault", r -> {
            User u = r.needUser();
            Map<String, Object> a = found(u, r.str("Id", ""));
            for (Map<String, Object> b : addresses(u)) b.put("IsDefault", b == a);
            addresses(u).remove(a);
            addresses(u).add(0, a);
            return null;
        });
        s.on("/customeraddress/delete", r -> {
            User u = r.needUser();
            Map<String, Object> a = found(u, r.str("Id", ""));
            addresses(u).remove(a);
            if (Boolean.TRUE.equals(a.get("IsDefault")) && !addresses(u).isEmpty()) addresses(u).get(0).put("IsDefault", true);
            return null;
        });
    }

    /**
     * The customer's addresses, the default first and the rest oldest first; each one as the app
     * reads it (OrderConfirm.RepAddresse).
     */
    static List<Map<String, Object>> addresses(User u) {
        return u.bag("addresses", ArrayList<Map<String, Object>>::new);
    }

    static Map<String, Object> find(User u, String id) {
        for (Map<String, Object> a : addresses(u)) if (a.get("Id").equals(id)) return a;
        return null;
    }

    static Map<String, Object> found(User u, String id) throws Fail {
        Map<String, Object> a = find(u, id);
        if (a == null) throw new Fail("1500002", "地址不存在");
        return a;
    }

    /** The default address, or null when there is none. */
    static Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : addresses(u)) if (Boolean.TRUE.equals(a.get("IsDefault"))) return a;
        return null;
    }
}
