// Part of the stand-in for the shop's HTTP server (stubs/server): order confirm and submit, freight,
// coupons, payment (the billing stand-ins answer unpaid), the order list, detail, cancel, receipt,
// logistics and evaluations, kept in memory.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class OrderApi {
    static void register(ShopServer s) {
        s.on("/order/confirm", r -> {
            Order o = build(r, r.needUser());
            List<Object> details = new ArrayList<>(), coupons = new ArrayList<>();
            for (Order.Line l : o.lines) details.add(o.line(l));
            for (Map<String, Object> c : coupons(r.store, o.user)) {
                long now = System.currentTimeMillis();
                if (c.containsKey("Used") || (long) c.get("End") < now) continue;
                coupons.add(obj("Id", c.get("Id"), "CouponMoney", c.get("CouponMoney"), "FullMoney", c.get("FullMoney"),
                        "CouponType", c.get("TypeName"), "DiscountType", c.get("DiscountType"), "Limit", c.get("Remark"),
                        "BeginTime", Store.time((long) c.get("Begin")), "EndTime", Store.time((long) c.get("End")),
                        "Usable", usable(o, c)));
            }
            return obj("Member", obj("Id", String.valueOf(o.user.id)), "OrderDetails", details,
                    "Addresses", AddressApi.addresses(o.user), "SelectAddress", o.address, "Coupons", coupons,
                    "ProductMoney", o.productMoney, "PostageMoney", o.postage, "TogetherMoney", o.together);
        });
        s.on("/order/submit", OrderApi::submit);
        s.on("/freight/getpostmoney", r -> {
            // without a SpecId: an order of the cart's checked lines
            if (r.str("SpecId", "").isEmpty())
                return obj("Money", freight(r.store, r.str("Province", ""), CartApi.total(r.store, r.needUser())));
            JsonObject[] ps = ProductApi.spec(r.store, r.str("SpecId", ""));
            if (ps == null) throw new Fail("1300001", "商品不存在或已删除");
            return obj("Money", freight(r.store, r.str("Province", ""), ps[1].get("Price").getAsDouble() * r.num("Num", 1)));
        });
        s.on("/mycoupon/getlist", r -> {
            String state = r.str("State", "1");
            long now = System.currentTimeMillis();
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> c : coupons(r.store, r.needUser())) {
                String st = c.containsKey("Used") ? "2" : (long) c.get("End") < now ? "3" : "1";
                if (st.equals(state)) results.add(obj("CouponMoney", c.get("CouponMoney"), "FullMoney", c.get("FullMoney"),
                        "DiscountType", c.get("DiscountType"), "TypeName", c.get("TypeName"), "Remark", c.get("Remark"),
                        "S", Store.time((long) c.get("Begin")).substring(0, 10), "E", Store.time((long) c.get("End")).substring(0, 10)));
            }
            return obj("Results", results);
        });
        // In the real shop server the prepay id comes from WeChat Pay and the sign is made with
        // the merchant's API key. This stub makes the prepay id up from the time and the order
        // number. Its sign is an uppercase MD5 of the listed fields with no key. WeChat would not
        // accept these parameters, so the order stays unpaid.
        s.on("/payment/getwxjsapiparam", r -> {
            Order o = unpaid(r);
            String nonce = Long.toHexString(System.nanoTime()), time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + time + o.no;
            String appId = r.store.ruleText("wxAppId"), partner = r.store.ruleText("wxPartnerId");
            return obj("Appid", appId, "Partnerid", partner, "Prepayid", prepay, "Noncestr", nonce, "Timestamp", time,
                    "Sign", md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                            + "&prepayid=" + prepay + "&timestamp=" + time));
        });
        // Alipay's app payment takes an order string signed with the merchant's RSA key and
        // carrying sign_type and further fields. This stub sends only app_id, method, charset and
        // biz_content, with an MD5 of them as the sign. Alipay would not accept it, so the order
        // stays unpaid.
        s.on("/payment/getalipay/ant", r -> {
            Order o = unpaid(r);
            String content = "app_id=" + r.store.ruleText("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content={\"out_trade_no\":\"" + o.no + "\",\"total_amount\":\"" + ProductApi.money(o.money())
                    + "\",\"subject\":\"" + o.lines.get(0).name + "\"}";
            return obj("Html", content + "&sign=" + md5(content));
        });
        s.on("/payment/balancepay", r -> {
            Order o = unpaid(r);
            if (o.user.balance < o.money()) throw new Fail("1800002", "余额不足");
            o.user.addBalance(-o.money(), "订单支付", o.no, "");
            o.paid("余额支付");
            return null;
        });
        s.on("/myorder", r -> {
            String state = r.str("OrderStateParam", "");
            List<Object> results = new ArrayList<>();
            for (Order o : orders(r.needUser())) {
                boolean in = state.isEmpty() || state.equals(String.valueOf(o.state))
                        || state.equals("2") && o.state == 3 || state.equals("20") && o.state == 5 && o.commentState == 1;
                if (in) results.add(summary(o));
            }
            return obj("Results", results);
        });
        s.on("/myorder/detail", r -> {
            Order o = order(r);
            Map<String, Object> a = o.address;
            List<Object> details = new ArrayList<>();
            for (Order.Line l : o.lines) details.add(o.line(l));
            return obj("KfUrl", r.store.ruleText("kfUrl"), "OrderDetails", details, "Order", obj("OrderNo", o.no,
                    "OrderState", o.state, "OrderType", o.type, "GroupBuyState", 0, "ActivityGroupBuyingId", o.groupBuyId,
                    "OrderMoney", ProductApi.money(o.money()), "PostageMoney", o.postage, "TogetherMoney", o.together,
                    "ActivityCouponMoney", o.couponMoney, "PayByEnum", o.payBy,
                    "IsAllowedSupport", o.state == 5 && System.currentTimeMillis() < o.doneTime + 7 * 86400000L,
                    "GiftId", o.gift == null ? 0 : o.gift.get("Id").getAsInt(), "GiftPackageProduct", o.gift == null ? obj() : o.gift,
                    "ReceiveName", a.get("Name"), "ReceivePhone", a.get("Phone"), "ReceiveProvince", a.get("Province"),
                    "ReceiveCity", a.get("City"), "ReceiveArea", a.get("Area"), "ReceiveAddress", a.get("Address"),
                    "ExpressCompanyName", o.expressCompany, "ExpressNo", o.expressNo, "AddTime", time(o.addTime),
                    "PayTime", time(o.payTime), "SendTime", time(o.sendTime), "CancelTime", time(o.cancelTime),
                    "ApplyCancleTime", time(o.cancelTime), "Countdown", o.countdown()));
        });
        s.on("/myorder/cancel", r -> {
            Order o = order(r);
            if (o.state != 1 && o.state != 2 && o.state != 3) throw new Fail("1800001", "订单当前状态不能取消");
            o.cancel(r.str("Reason", "用户取消"));
            return null;
        });
        s.on("/myorder/complete", r -> {
            Order o = order(r);
            if (o.state != 4) throw new Fail("1800001", "订单当前状态不能确认收货");
            o.complete();
            return obj("ErrorCode", "");
        });
        s.on("/myorder/express", r -> {
            Order o = order(r);
            if (o.sendTime == 0) throw new Fail("1800003", "订单还未发货");
            String[] steps = {"商家已发货，快递已揽收", "快件已到达转运中心", "快件正在派送中", "快件已签收"};
            long[] at = {o.sendTime, o.sendTime + 3600000L, o.sendTime + 86400000L, o.doneTime};
            List<Object> traces = new ArrayList<>(), imgs = new ArrayList<>();
            for (int i = 0; i < steps.length; i++)
                if (at[i] > 0 && at[i] <= System.currentTimeMillis()) traces.add(0, obj("AcceptTime", time(at[i]), "AcceptStation", steps[i]));
            for (Order.Line l : o.lines) imgs.add(l.imgUrl);
            return Collections.singletonList(obj("ExpressCompanyName", o.expressCompany, "ExpressNo", o.expressNo,
                    "Imgs", imgs, "TraceList", traces));
        });
        s.on("/comment/add", r -> {
            Order o = order(r);
            if (o.state != 5 || o.commentState != 1) throw new Fail("1800004", "该订单不能评价");
            JsonArray comments = r.body.has("Comments") ? r.body.getAsJsonArray("Comments") : new JsonArray();
            if (comments.size() == 0) throw new Fail("1800004", "请填写评价");
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                String pid = c.has("ProductId") ? c.get("ProductId").getAsString() : "";
                int star = c.has("DpStar") ? c.get("DpStar").getAsInt() : 0;
                if (o.lines.stream().noneMatch(l -> pid.equals(l.productId))) throw new Fail("1800004", "订单中没有该商品");
                if (star < 1 || star > 5) throw new Fail("1800004", "请补全商品评分");
                JsonObject saved = new JsonObject();
                saved.addProperty("ProductId", pid);
                saved.addProperty("NikName", o.user.name);
                saved.addProperty("HeadUrl", o.user.headUrl);
                saved.addProperty("DPStar", String.valueOf(star));
                saved.addProperty("DPContent", c.has("DpContent") ? c.get("DpContent").getAsString() : "");
                saved.addProperty("AddTime", time(System.currentTimeMillis()));
                saved.addProperty("Spec", c.has("Spec") ? c.get("Spec").getAsString() : "");
                saved.add("ImgUrls", c.has("ImgUrls") ? c.get("ImgUrls") : new JsonArray());
                added.add(saved);
            }
            r.store.bag("productComments", ArrayList<JsonObject>::new).addAll(added);
            o.commentState = 2;
            return null;
        });
    }

    /** The customer's orders, newest first, with the time rules applied. */
    static List<Order> orders(User u) {
        List<Order> orders = u.bag("orders", ArrayList<Order>::new);
        for (Order o : orders) o.advance();
        return orders;
    }

    /** The customer's order of the body's OrderNo. */
    static Order order(Req r) throws Fail {
        String no = r.str("OrderNo", "");
        for (Order o : orders(r.needUser())) if (o.no.equals(no)) return o;
        throw new Fail("1300002", "订单不存在");
    }

    private static Order unpaid(Req r) throws Fail {
        Order o = order(r);
        if (o.state != 1) throw new Fail("1800001", o.state == 8 ? "订单已取消" : "订单已支付");
        return o;
    }

    private static String time(long millis) {
        return millis == 0 ? "" : Store.time(millis);
    }

    /** Freight to a province for goods of this money: free from freeFreightOver. */
    static double freight(Store s, String province, double goods) {
        if (goods >= s.rule("freeFreightOver")) return 0;
        JsonObject remote = s.data.getAsJsonObject("rules").getAsJsonObject("remoteFreight");
        return remote.has(province) ? remote.get(province).getAsDouble() : s.rule("freightFee");
    }

    /** The customer's coupons: the data file's, given to each customer on first use, valid for their Days. */
    static List<Map<String, Object>> coupons(Store s, User u) {
        return u.bag("coupons", () -> {
            List<Map<String, Object>> given = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                given.add(obj("Id", String.valueOf(s.nextId()), "CouponMoney", c.get("CouponMoney").getAsDouble(),
                        "FullMoney", c.get("FullMoney").getAsDouble(), "DiscountType", c.get("DiscountType").getAsInt(),
                        "TypeName", c.get("TypeName").getAsString(), "Remark", c.get("Remark").getAsString(),
                        "Begin", now, "End", now + c.get("Days").getAsLong() * 86400000L));
            }
            return given;
        });
    }

    static Map<String, Object> coupon(Store s, User u, String id) {
        for (Map<String, Object> c : coupons(s, u)) if (c.get("Id").equals(id)) return c;
        return new HashMap<>();
    }

    private static boolean usable(Order o, Map<String, Object> c) {
        return !c.containsKey("Used") && (long) c.get("End") >= System.currentTimeMillis()
                && o.productMoney - o.together >= (double) c.get("FullMoney");
    }

    /**
     * The order the body asks for, priced but not placed: the gift package SpuId, the spec SpecId
     * (Num of it, at the group price with a GroupId), else the cart's checked lines; the address
     * AddressId (else the default one); freight and the full-reduction activities.
     */
    private static Order build(Req r, User u) throws Fail {
        Store s = r.store;
        Order o = new Order(s, u);
        String spu = r.str("SpuId", ""), specId = r.str("SpecId", "");
        o.groupId = r.num("GroupId", 0);
        o.groupBuyId = r.num("GroupBuyId", 0);
        if (!spu.isEmpty()) {
            o.gift = s.find("giftPackages", "Id", spu);
            if (o.gift == null) throw new Fail("1400002", "礼包不存在");
            if (o.gift.get("TotalStock").getAsInt() <= 0) throw new Fail("1400001", "礼包已领完");
            Order.Line l = new Order.Line();
            l.productId = spu;
            l.name = o.gift.get("Name").getAsString();
            l.imgUrl = o.gift.get("ImgUrl").getAsString();
            l.spec = "礼包";
            l.price = o.gift.get("Price").getAsDouble();
            l.count = 1;
            o.lines.add(l);
        } else if (!specId.isEmpty()) {
            addLine(s, o, specId, Math.max(1, r.num("Num", 1)));
        } else {
            for (CartApi.Line c : CartApi.checked(s, u)) addLine(s, o, c.specId, c.num);
            if (o.lines.isEmpty()) throw new Fail("1400005", "请选择要购买的商品");
        }
        if (o.groupId != 0) o.type = 3;
        for (Order.Line l : o.lines) {
            l.id = s.nextId();
            o.productMoney += l.price * l.count;
        }
        o.productMoney = Math.round(o.productMoney * 100) / 100.0;
        o.together = together(s, o);
        String addressId = r.str("AddressId", "");
        o.address = addressId.isEmpty() ? AddressApi.defaultAddress(u) : AddressApi.find(u, addressId);
        if (o.address == null && addressId.isEmpty() && !AddressApi.addresses(u).isEmpty()) o.address = AddressApi.addresses(u).get(0);
        o.postage = freight(s, o.address == null ? "" : (String) o.address.get("Province"), o.productMoney - o.together);
        return o;
    }

    private static void addLine(Store s, Order o, String specId, int count) throws Fail {
        JsonObject[] ps = ProductApi.spec(s, specId);
        if (ps == null) throw new Fail("1400002", "商品不存在或已删除");
        JsonObject p = ps[0], sp = ps[1];
        if (!ProductApi.shown(p)) throw new Fail("1400002", p.get("Name").getAsString() + "已下架");
        if (count > ProductApi.stock(s, sp)) throw new Fail("1400001", p.get("Name").getAsString() + "库存不足");
        int limit = p.get("LimitCount").getAsInt();
        if (limit > 0 && count > limit) throw new Fail("1200003", p.get("Name").getAsString() + "限购" + limit + "件");
        Order.Line l = new Order.Line();
        l.productId = p.get("Id").getAsString();
        l.specId = sp.get("Id").getAsString();
        l.name = p.get("Name").getAsString();
        l.imgUrl = sp.get("ImgUrl").getAsString();
        l.spec = CartApi.specName(sp);
        l.price = sp.get(o.groupId != 0 ? "GroupBuyPrice" : "Price").getAsDouble();
        l.count = count;
        l.limit = limit;
        o.lines.add(l);
    }

    /**
     * The full-reduction discount: each activity's pieces, dearest first, go in sets of
     * ReduceMoney pieces for FullMoney yuan where that is cheaper.
     */
    private static double together(Store s, Order o) {
        double off = 0;
        for (JsonElement e : s.list("activityFulls")) {
            JsonObject a = e.getAsJsonObject();
            List<Double> pieces = new ArrayList<>();
            for (Order.Line l : o.lines)
                for (JsonElement id : a.getAsJsonArray("ProductIds"))
                    if (id.getAsString().equals(l.productId) && l.specId != null) for (int i = 0; i < l.count; i++) pieces.add(l.price);
            pieces.sort(Comparator.reverseOrder());
            int n = a.get("ReduceMoney").getAsInt(), sets = pieces.size() / n;
            double sum = 0;
            for (int i = 0; i < sets * n; i++) sum += pieces.get(i);
            off += Math.max(0, sum - sets * a.get("FullMoney").getAsDouble());
        }
        return Math.round(off * 100) / 100.0;
    }

    /**
     * 提交订单: the confirmed order with the chosen address and coupon is placed: stock taken,
     * the cart's lines removed, the coupon used. An order costing nothing is paid at once.
     */
    private static Object submit(Req r) throws Fail {
        User u = r.needUser();
        Order o = build(r, u);
        if (o.address == null || r.str("AddressId", "").isEmpty()) throw new Fail("1400004", "请选择收货地址");
        String couponId = r.str("CouponId", "");
        if (!couponId.isEmpty()) {
            Map<String, Object> c = coupon(r.store, u, couponId);
            if (c.isEmpty() || !usable(o, c)) throw new Fail("1400003", "优惠券不可用");
            double money = (double) c.get("CouponMoney");
            o.couponMoney = (int) c.get("DiscountType") == 1 ? Math.min(money, o.postage) : Math.min(money, o.productMoney - o.together);
            o.couponId = couponId;
            c.put("Used", true);
        }
        if (r.str("SpecId", "").isEmpty() && r.str("SpuId", "").isEmpty()) CartApi.lines(u).removeAll(CartApi.checked(r.store, u));
        for (Order.Line l : o.lines) {
            if (l.specId != null) ProductApi.takeStock(r.store, ProductApi.spec(r.store, l.specId)[1], l.count);
        }
        orders(u).add(0, o);
        boolean free = o.money() == 0;
        if (free) o.paid("无需支付");
        return obj("OrderNo", o.no, "Free", free);
    }

    /** An order as the order list shows it. */
    static Map<String, Object> summary(Order o) {
        List<Object> details = new ArrayList<>();
        for (Order.Line l : o.lines) details.add(o.line(l));
        String[] names = {"", "待付款", "待审单", "待发货", "待收货", "已完成", "申请取消", "", "已取消", "待成团", "订单关闭"};
        return obj("OrderNo", o.no, "OrderState", o.state, "OrderType", o.type, "CommentState", o.commentState,
                "OrderMoney", ProductApi.money(o.money()), "AddTime", time(o.addTime), "StateStr", names[o.state],
                "Reward", 0.0, "GiftId", o.gift == null ? 0 : o.gift.get("Id").getAsInt(),
                "GiftPackageProduct", o.gift == null ? obj() : o.gift, "GroupBuy", obj("Remain", 0), "Details", details);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
