// Part of the stand-in for the shop's HTTP server (stubs/server): one order and the rules that
// move it from state to state, kept in memory.
package shopstub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * An order. state: 1 待付款 3 待发货 4 待收货 5 已完成 8 已取消 9 待成团 (group buys) as the app
 * reads them. Time moves it on as the shop's rules in shop-data.json say: unpaid orders close
 * after payMinutes, paid ones ship after shipSeconds, shipped ones are received after receiveDays.
 */
public final class Order {
    /** One bought spec (or gift package), priced when ordered. */
    static final class Line {
        int id;
        String productId, specId, name, imgUrl, spec;
        double price;
        int count, limit;
        String supportNo;
    }

    public final String no;
    public final User user;
    private final Store store;
    public int state = 1;
    /** 1 goods, 3 a group buy. */
    public int type = 1;
    /** 1 may be evaluated, 2 evaluated. */
    public int commentState;
    public String payBy = "";
    final List<Line> lines = new ArrayList<>();
    double productMoney, postage, together, couponMoney;
    String couponId = "";
    JsonObject gift;
    public int groupId, groupBuyId;
    Map<String, Object> address;
    long addTime = System.currentTimeMillis(), payTime, sendTime, doneTime, cancelTime;
    String expressCompany = "", expressNo = "", cancelReason = "";

    Order(Store store, User user) {
        this.store = store;
        this.user = user;
        this.no = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + (100000 + store.nextId());
    }

    /** The customer's order with this number, or null. */
    public static Order of(User u, String no) {
        for (Order o : OrderApi.orders(u)) if (o.no.equals(no)) return o;
        return null;
    }

    /** What the customer pays. */
    public double money() {
        return Math.max(0, Math.round((productMoney - together - couponMoney + postage) * 100) / 100.0);
    }

    /**
     * Marks the order paid by payBy: goods orders wait for shipping, group buys for their group.
     * Balance pay calls it once the balance is charged; the billing stand-ins never do.
     */
    public void paid(String payBy) {
        this.payBy = payBy;
        payTime = System.currentTimeMillis();
        state = type == 3 ? 9 : 3;
        MessageApi.orderMessage(store, this, 2, "订单支付成功");
    }

    /** Applies the time rules up to now. */
    void advance() {
        long now = System.currentTimeMillis();
        if (state == 1 && now >= payDeadline()) cancel("超时未付款");
        long ship = payTime + (long) (store.rule("shipSeconds") * 1000);
        if ((state == 2 || state == 3) && now >= ship) {
            state = 4;
            sendTime = ship;
            expressCompany = store.list("expressCompanies").get(0).getAsJsonObject().get("ExpressName").getAsString();
            expressNo = "SF" + (1000000000L + store.nextId());
            MessageApi.orderMessage(store, this, 1, "订单已发货");
        }
        if (state == 4 && now >= receiveDeadline()) complete();
    }

    private long payDeadline() {
        return addTime + (long) (store.rule("payMinutes") * 60000);
    }

    private long receiveDeadline() {
        return sendTime + (long) (store.rule("receiveDays") * 86400000);
    }

    /** Seconds until the next time rule acts: closing an unpaid order, receiving a shipped one. */
    long countdown() {
        long now = System.currentTimeMillis();
        if (state == 1) return Math.max(0, (payDeadline() - now) / 1000);
        if (state == 4) return Math.max(0, (receiveDeadline() - now) / 1000);
        return 0;
    }

    /** Closes the order: the stock and the coupon come back, a balance payment is refunded. */
    void cancel(String reason) {
        if (state != 1 && "余额支付".equals(payBy)) user.addBalance(money(), "订单退款", no, "");
        state = 8;
        cancelReason = reason;
        cancelTime = System.currentTimeMillis();
        for (Line l : lines) {
            JsonObject[] ps = l.specId == null ? null : ProductApi.spec(store, l.specId);
            if (ps != null) ProductApi.takeStock(store, ps[1], -l.count);
        }
        OrderApi.coupon(store, user, couponId).remove("Used");
    }

    /** Completes the order: its sales reward (BalanceApi) reaches the balance. */
    void complete() {
        state = 5;
        commentState = 1;
        doneTime = System.currentTimeMillis();
        MessageApi.orderMessage(store, this, 3, "订单已完成");
        double reward = BalanceApi.reward(store, this);
        if (reward > 0 && !VipApi.cardOrders(user).contains(this)) user.addBalance(reward, "销售奖励", no, "").put("InType", 7);
    }

    /** A line as the app reads it (MyOrderDetails.ROrderDetails). */
    Map<String, Object> line(Line l) {
        return obj("Id", l.id, "OrderNo", no, "ProductId", l.productId, "ProductName", l.name, "ImgUrl", l.imgUrl,
                "Spec", l.spec, "ProductPrice", l.price, "ProductCount", l.count, "Limit", l.limit,
                "SupportNo", l.supportNo, "SupportState", AfterSaleApi.lineState(this, l));
    }
}
