// Part of the stand-in for the shop's HTTP server (stubs/server): after-sales requests (refund,
// return), their review and refund by the shop's time rules, kept in memory.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

final class AfterSaleApi {
    /**
     * One request. state: 5 待审核 6 待寄回 1 寄回待处理 2 完成 4 取消 8 关闭. The shop passes a
     * review after reviewSeconds (a refund-only request is then refunded), closes a return not
     * sent back within sendBackDays, and refunds a returned parcel after refundSeconds.
     */
    static final class Support {
        String no;
        Order order;
        Order.Line line;
        int type, count, state = 5;
        double refund;
        String why, detail;
        JsonElement imgs;
        final long added = System.currentTimeMillis();
        long since = added;
        final List<Map<String, Object>> records = new ArrayList<>();

        void to(int state, boolean client, String remark) {
            this.state = state;
            since = System.currentTimeMillis();
            records.add(0, obj("IsClient", client, "AddTime", Store.time(since), "Remark", remark));
        }
    }

    static void register(ShopServer s) {
        s.on("/support/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Support x : supports(r.store, r.needUser())) {
                list.add(obj("Support", obj("SupportNo", x.no, "SupportState", x.state, "AddTime", Store.time(x.added)),
                        "OrderDetail", obj("ImgUrl", x.line.imgUrl, "ProductName", x.line.name, "ProductPrice", x.line.price,
                                "Spec", x.line.spec, "ProductCount", x.count)));
            }
            return obj("List", list);
        });
        s.on("/support/orderlist", r -> {
            List<Object> results = new ArrayList<>();
            for (Order o : OrderApi.orders(r.needUser())) if (open(o)) results.add(OrderApi.summary(o));
            return obj("Results", results);
        });
        s.on("/support/add", AfterSaleApi::add);
        s.on("/support/detail", r -> {
            Support x = find(r);
            return obj("Support", obj("SupportNo", x.no, "SupportState", x.state, "SupportWhy", x.why,
                    "SupportDetail", x.detail, "ImgUrls", x.imgs, "Timer", timer(r.store, x), "Records", x.records),
                    "OrderDetail", x.order.line(x.line));
        });
        s.on("/support/cancel", r -> {
            Support x = find(r);
            if (x.state != 5 && x.state != 6) throw new Fail("1900004", "当前售后状态不能取消");
            x.to(4, true, "买家取消了售后申请");
            return null;
        });
        s.on("/support/express", r -> {
            Support x = find(r);
            if (x.state != 6) throw new Fail("1900004", "当前售后状态不能填写快递");
            String no = r.str("ReturnExpressNo", ""), company = r.str("ReturnExpressCompany", "");
            if (no.isEmpty() || company.isEmpty()) throw new Fail("1900005", "请填写快递公司和快递单号");
            x.to(1, true, "买家已寄回商品：" + company + " " + no);
            return null;
        });
        s.on("/common/allexpress", r -> r.store.list("expressCompanies"));
    }

    /** The customer's requests, newest first, with the time rules applied. */
    static List<Support> supports(Store s, User u) {
        List<Support> list = u.bag("supports", ArrayList<Support>::new);
        long now = System.currentTimeMillis();
        for (Support x : list) {
            if (x.state == 5 && now >= x.since + (long) (s.rule("reviewSeconds") * 1000)) {
                if (x.type == 1) x.to(6, false, "商家同意退货，请寄回商品");
                else refund(s, x);
            }
            if (x.state == 6 && now >= x.since + (long) (s.rule("sendBackDays") * 86400000)) x.to(8, false, "逾期未寄回，售后关闭");
            if (x.state == 1 && now >= x.since + (long) (s.rule("refundSeconds") * 1000)) {
                ProductApi.takeStock(s, ProductApi.spec(s, x.line.specId)[1], -x.count);
                refund(s, x);
            }
        }
        return list;
    }

    /** Refunds the request: to the balance when the order was paid from it. */
    private static void refund(Store s, Support x) {
        if ("余额支付".equals(x.order.payBy)) x.order.user.addBalance(x.refund, "售后退款", x.order.no, x.no);
        x.to(2, false, "退款成功，退款金额" + ProductApi.money(x.refund) + "元");
    }

    /** Seconds until the current state's time rule acts. */
    private static long timer(Store s, Support x) {
        double limit = x.state == 5 ? s.rule("reviewSeconds") : x.state == 6 ? s.rule("sendBackDays") * 86400
                : x.state == 1 ? s.rule("refundSeconds") : 0;
        return limit == 0 ? 0 : Math.max(0, (x.since + (long) (limit * 1000) - System.currentTimeMillis()) / 1000);
    }

    private static Support find(Req r) throws Fail {
        String no = r.str("SupportNo", "");
        for (Support x : supports(r.store, r.needUser())) if (x.no.equals(no)) return x;
        throw new Fail("1900003", "售后单不存在");
    }

    private static Support of(Order o, Order.Line l) {
        if (l.supportNo == null) return null;
        for (Support x : o.user.bag("supports", ArrayList<Support>::new)) if (x.no.equals(l.supportNo)) return x;
        return null;
    }

    /** Received orders, and completed ones for 7 days, take after-sales requests. */
    private static boolean open(Order o) {
        return o.state == 4 || o.state == 5 && System.currentTimeMillis() < o.doneTime + 7 * 86400000L;
    }

    /**
     * The after-sales state of an order line as the order screens read it: -1 a request can be
     * made, 0 none, 1 in progress, 2 done, 3 closed.
     */
    static int lineState(Order o, Order.Line l) {
        Support x = of(o, l);
        if (x == null || x.state == 4 || x.state == 8) return open(o) && l.specId != null ? -1 : x == null ? 0 : 3;
        return x.state == 2 ? 2 : 1;
    }

    /** Requests not finished yet (the my tab's 售后 count). */
    static int open(Store s, User u) {
        int n = 0;
        for (Support x : supports(s, u)) if (x.state == 5 || x.state == 6 || x.state == 1) n++;
        return n;
    }

    /** 申请售后 for one order line: a refund (3) or a return (1) of some pieces, up to what they cost. */
    private static Object add(Req r) throws Fail {
        User u = r.needUser();
        JsonObject b = r.body.has("Support") ? r.body.getAsJsonObject("Support") : new JsonObject();
        Req in = new Req(r.store, r.method, r.path, null, null, r.raw, b);
        String orderNo = in.str("OrderNo", "");
        Order o = null;
        for (Order x : OrderApi.orders(u)) if (x.no.equals(orderNo)) o = x;
        if (o == null) throw new Fail("1300002", "订单不存在");
        Order.Line line = null;
        for (Order.Line l : o.lines) if (l.id == in.num("OrderDetailId", 0)) line = l;
        if (line == null) throw new Fail("1900001", "订单中没有该商品");
        if (lineState(o, line) != -1) throw new Fail("1900001", "该商品不能申请售后");
        int type = in.num("SupportType", 0), count = in.num("ProductCount", line.count);
        if (type != 1 && type != 3) throw new Fail("1900001", "请选择售后类型");
        if (count < 1 || count > line.count) throw new Fail("1900001", "申请数量不正确");
        double refund = in.dbl("RefundMoney", 0), most = Math.round(line.price * count * 100) / 100.0;
        if (refund <= 0 || refund > most) throw new Fail("1900002", "最多可申请退款" + ProductApi.money(most) + "元");
        if (in.str("SupportWhy", "").isEmpty()) throw new Fail("1900001", "请选择退款原因");
        Support x = new Support();
        x.no = "SH" + (100000 + r.store.nextId());
        x.order = o;
        x.line = line;
        x.type = type;
        x.count = count;
        x.refund = refund;
        x.why = in.str("SupportWhy", "");
        x.detail = in.str("SupportDetail", "");
        x.imgs = b.has("ImgUrls") ? b.get("ImgUrls") : new JsonArray();
        x.to(5, true, (type == 1 ? "申请退货退款：" : "申请仅退款：") + x.why);
        line.supportNo = x.no;
        u.bag("supports", ArrayList<Support>::new).add(0, x);
        return obj("Support", obj("SupportNo", x.no, "OrderNo", o.no, "Id", line.id));
    }
}
