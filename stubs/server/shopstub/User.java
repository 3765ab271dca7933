// Part of the stand-in for the shop's HTTP server (stubs/server): a signed-up customer and the
// state the app changes for them, kept in memory.
package shopstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * One customer. The plain fields are what several areas read (the my tab, VIP, real name,
 * balance); an area keeps its own per-customer state with bag(name, make).
 */
public final class User {
    public final int id;
    public String phone;
    public String name;
    public String headUrl = "";
    /** The WeChat account bound (its sign-in code's openid), or "". */
    public String wxOpenId = "";
    public String wxNickname = "";
    /** Membership level: 0 an ordinary member, higher for the VIP ranks. */
    public int identity;
    public int exp;
    /** Passed the real-name check. */
    public boolean isAuthed;
    public double balance;
    /** A VIP upgrade the my tab has not shown yet. */
    public boolean upgradeTips;
    /** Money in and out of the balance, newest last, as the balance screens read them. */
    public final List<Map<String, Object>> balanceRecords = new ArrayList<>();
    /** The session cookie's value of the latest sign-in. */
    String session;
    private final Map<String, Object> bags = new HashMap<>();

    User(int id, String phone) {
        this.id = id;
        this.phone = phone;
        this.name = phone.isEmpty() ? "user" + id : phone.substring(0, Math.min(3, phone.length())) + "****"
                + phone.substring(Math.max(0, phone.length() - 4));
    }

    /**
     * Moves amount into (positive) or out of (negative) the balance and records it: typeName
     * such as "订单支付", with the order or after-sales number it is for.
     */
    public synchronized Map<String, Object> addBalance(double amount, String typeName, String orderNo, String supportNo) {
        balance = Math.round((balance + amount) * 100) / 100.0;
        String now = Store.time(System.currentTimeMillis());
        Map<String, Object> r = ShopServer.obj("Id", balanceRecords.size() + 1, "TypeName", typeName, "TypeNameStr", typeName,
                "StateStr", "已完成", "Balance", Math.abs(amount), "Turn", amount >= 0 ? 1 : 2,
                "InType", amount >= 0 ? 1 : 0, "OutType", amount >= 0 ? 0 : 1, "OrderNo", orderNo, "SupportNo", supportNo,
                "AddTime", now, "ApplyTime", now, "CompleteTime", now);
        balanceRecords.add(r);
        return r;
    }

    /** This customer's state of one area (cart, addresses, orders...), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T bag(String name, Supplier<T> make) {
        return (T) bags.computeIfAbsent(name, k -> make.get());
    }
}
