// Part of the stand-in for the shop's HTTP server (stubs/server): the balance (records, record
// detail, withdrawal) and the bank service the GetBankInfo interface names (bank list, bank of a
// card number).
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * A customer's balance is User.balance and its records User.balanceRecords (Turn 1 money in, 2
 * money out), kept by User.addBalance. The detail tells the kind as the app reads it: OutType 2 an
 * order's payment, 3 a withdrawal; InType 2 an order's refund, 3 an after-sales refund, 7 a sales
 * reward. A withdrawal needs the real-name check passed, at least "minWithdraw" yuan and at most
 * the balance, a bank of the list and a card number of it; it is "已提交" until "withdrawSeconds"
 * have passed, then "已到账". Sales (售货明细) are the paid orders of the customer's shop, which in
 * the stand-in is their own (UserData.ShopNo is the customer's id); each earns rewardRate of its
 * money, "待到账" until the order completes and credits it to the balance (已到账), "已失效" if it
 * is cancelled. Data: shop-data.json's "balance".
 */
final class BalanceApi {
    static JsonObject rules(Store s) {
        return s.data.getAsJsonObject("balance");
    }

    /** The bank whose card numbers start with one of its prefixes, or "". */
    static String bankOf(Store s, String card) {
        for (JsonElement e : rules(s).getAsJsonArray("banks")) {
            for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("Bins"))
                if (card.startsWith(bin.getAsString())) return e.getAsJsonObject().get("BankName").getAsString();
        }
        return "";
    }

    /** A paid order's sale state: 1 待到账, 2 已到账 (completed), 3 已失效 (cancelled). */
    static int saleState(Order o) {
        return o.state == 5 ? 2 : o.state == 8 || o.state == 10 ? 3 : 1;
    }

    static double reward(Store s, Order o) {
        return Math.round(o.money() * rules(s).get("rewardRate").getAsDouble() * 100) / 100.0;
    }

    /** The shop's sales (paid orders but the gold card's). */
    static List<Order> sales(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : OrderApi.orders(u)) if (o.payTime > 0 && !VipApi.cardOrders(u).contains(o)) out.add(o);
        return out;
    }

    /** {rewards still to come, rewards earned} of the customer, as the my tab shows them. */
    static double[] totals(Store s, User u) {
        double toGet = 0, earned = 0;
        for (Order o : sales(u)) {
            if (saleState(o) == 1) toGet += reward(s, o);
            else if (saleState(o) == 2) earned += reward(s, o);
        }
        return new double[] {Math.round(toGet * 100) / 100.0, Math.round(earned * 100) / 100.0};
    }

    static void register(ShopServer s) {
        s.on("/BankInfo/GetBankListInfo", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : rules(r.store).getAsJsonArray("banks")) out.add(obj("BankName", e.getAsJsonObject().get("BankName")));
            return out;
        });
        s.on("/BankInfo/GetMainBankByCardNo", r -> {
            return obj("BankName", bankOf(r.store, r.str("CardNo", "").replace(" ", "")));
        });
        s.on("/customer/balancerecord", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<>();
            synchronized (u) {
                for (Map<String, Object> rec : u.balanceRecords)
                    out.add(obj("Id", rec.get("Id"), "TypeNameStr", rec.get("TypeName"), "AddTime", rec.get("AddTime"),
                            "Turn", rec.get("Turn"), "Balance", rec.get("Balance")));
            }
            Collections.reverse(out);
            return r.page(out);
        });
        s.on("/customer/balancerecorddetail", r -> {
            User u = r.needUser();
            int id = r.num("Id", 0);
            synchronized (u) {
                for (Map<String, Object> rec : u.balanceRecords) {
                    if (!rec.get("Id").equals(id)) continue;
                    Map<String, Object> out = new LinkedHashMap<>(rec);
                    boolean in = rec.get("Turn").equals(1), order = !"".equals(rec.get("OrderNo")), support = !"".equals(rec.get("SupportNo"));
                    if (in && order && rec.get("InType").equals(1)) out.put("InType", support ? 3 : 2);
                    if (in && order && rec.get("InType").equals(1)) out.put("RefundReason", rec.get("TypeName"));
                    if (!in && !rec.get("OutType").equals(3)) out.put("OutType", order ? 2 : rec.get("OutType"));
                    if (rec.get("OutType").equals(3)) {
                        long done = (long) rec.get("Applied") + rules(r.store).get("withdrawSeconds").getAsLong() * 1000;
                        boolean arrived = System.currentTimeMillis() >= done;
                        out.put("StateStr", arrived ? "已到账" : "已提交");
                        out.put("CompleteTime", arrived ? Store.time(done) : "");
                    }
                    out.putIfAbsent("BankName", "");
                    out.putIfAbsent("BankcardNo", "");
                    out.putIfAbsent("FailReason", "");
                    out.putIfAbsent("RefundReason", "");
                    return out;
                }
            }
            throw new Fail("404", "记录不存在");
        });
        s.on("/customer/getsalelist", r -> {
            User u = r.needUser();
            int wanted = r.num("StateParam", 0);
            List<Object> out = new ArrayList<>();
            for (Order o : sales(u)) {
                int state = saleState(o);
                if (wanted != 0 && wanted != state) continue;
                List<Object> details = new ArrayList<>();
                for (Order.Line l : o.lines) details.add(o.line(l));
                out.add(obj("OrderNo", o.no, "OrderState", o.state, "OrderType", o.type, "CommentState", o.commentState,
                        "OrderMoney", ProductApi.money(o.money()), "AddTime", Store.time(o.addTime),
                        "StateStr", state == 1 ? "待到账" : state == 2 ? "已到账" : "已失效",
                        "Reward", reward(r.store, o), "GiftId", 0, "GiftPackageProduct", obj(),
                        "GroupBuy", obj("Remain", 0), "Details", details));
            }
            return obj("SaleList", r.page(out));
        });
        s.on("/customer/applywithdraw", r -> {
            User u = r.needUser();
            double money = r.dbl("Money", 0);
            String card = r.str("BankcardNo", "").replace(" ", ""), bank = r.str("BankName", "");
            if (!u.isAuthed) throw new Fail("400", "请先完成实名认证");
            if (money < rules(r.store).get("minWithdraw").getAsDouble())
                throw new Fail("400", "提现金额大于" + rules(r.store).get("minWithdraw").getAsString() + "元才可继续申请");
            if (Math.round(money * 100) != money * 100) throw new Fail("400", "请输入正确的金额");
            if (!card.matches("\\d{12,19}")) throw new Fail("400", "银行卡号格式不正确");
            boolean listed = false;
            for (JsonElement e : rules(r.store).getAsJsonArray("banks")) listed |= e.getAsJsonObject().get("BankName").getAsString().equals(bank);
            if (!listed) throw new Fail("400", "请选择开户行");
            String cardBank = bankOf(r.store, card);
            if (!cardBank.isEmpty() && !cardBank.equals(bank)) throw new Fail("400", "银行卡号与开户行不符");
            synchronized (u) {
                if (money > u.balance) throw new Fail("400", "申请提现金额超出当前余额");
                Map<String, Object> rec = u.addBalance(-money, "提现", "", "");
                rec.put("OutType", 3);
                rec.put("Applied", System.currentTimeMillis());
                rec.put("BankName", bank);
                rec.put("BankcardNo", card);
            }
            return null;
        });
    }
}
