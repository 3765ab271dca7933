/*
 * Covers the withdrawal screen and the screens around it. The shopkeeper helper sets up a
 * signed-in user on the test server with identity 2, a balance of 200 and a realName bag whose
 * State decides what the form shows. openReflect hands the current user to ReflectActivity through
 * Cache, as the my tab does. The tests type amounts and card numbers, then check the toasts, the
 * next activity and the user's balance on the server. All tests run on a screen qualified as
 * 2000dp tall.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.BalanceActivity;
import com.first.chujiayoupin.module.my.ui.BalanceDetailsActivity;
import com.first.chujiayoupin.module.my.ui.BalanceFineDetailsActivity;
import com.first.chujiayoupin.module.my.ui.BankChoseActivity;
import com.first.chujiayoupin.module.my.ui.NewMyView;
import com.first.chujiayoupin.module.my.ui.RealNameActivity;
import com.first.chujiayoupin.module.my.ui.ReflectActivity;
import com.first.chujiayoupin.module.my.ui.ReflectStateActivty;
import com.first.chujiayoupin.module.my.ui.RenzhengResultActivity;
import com.first.chujiayoupin.module.my.ui.SalesDetailsActivity;
import com.renlalix.base_lib.data.cache.Cache;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;
import shopstub.User;

/** Withdrawal from the balance with its rules, the bank list and lookup, the records, the sales. */
@Config(qualifiers = "h2000dp")
public class BalanceTest extends JobTestBase {

    /** A signed-in shopkeeper (identity 2) with 200 yuan, real-name checked or not. */
    static User shopkeeper(String phone, int realNameState) {
        signIn(phone);
        User u = server.store.user(phone);
        u.identity = 2;
        // This credit is the "+200.0" entry the records later show.
        u.addBalance(200, "销售奖励", "", "");
        Map<String, Object> rn = u.bag("realName", HashMap::new);
        // State 1 is the checked case; the gate test later sets 3 and 2 to reach the other two
        // screens.
        rn.put("State", realNameState);
        // The refusal reason is set every time; it is shown only when State is 2.
        rn.put("RefuseReason", "身份证号码不正确");
        // isAuthed follows State, true only for 1.
        u.isAuthed = realNameState == 1;
        return u;
    }

    /** Opens the withdrawal screen as the my tab's withdraw button does, with the user it holds. */
    static ReflectActivity openReflect() {
        try {
            // me() can throw a checked exception; wrapping it in AssertionError keeps the helper
            // free of a throws clause.
            Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + ReflectActivity.class.getName() + "-data", me());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ReflectActivity reflect = open(ReflectActivity.class);
        // The bottom area fills only once the screen has loaded the user and chosen which part to
        // show.
        assertTrue(waitFor(() -> ((ViewGroup) reflect.findViewById(R.id.ll_cash_bottom)).getChildCount() > 0));
        return reflect;
    }

    static void amount(String money) {
        type(R.id.et_cash_money, money);
        tapId(R.id.tv_cash_submit);
    }

    @Test
    public void withdrawToAChosenBankThenTheRecords() {
        User u = shopkeeper("13800002101", 1);
        ReflectActivity reflect = openReflect();
        assertTrue(texts(), shows("200.00"));
        assertTrue(texts(), shows("选择银行"));

        tapId(R.id.tv_bank_chose);
        // The bank-choice intent is read from the shadow, and the chooser is opened by hand with
        // it, because Robolectric does not start it on its own.
        Intent forBank = shadowOf(reflect).getNextStartedActivity();
        BankChoseActivity banks = open(BankChoseActivity.class, forBank);
        assertTrue(texts(), shows("中国建设银行"));
        tap("中国工商银行");
        assertTrue(banks.isFinishing());
        // Feeds the chooser's result code and intent back into the withdrawal screen, as returning
        // from it would.
        shadowOf(reflect).receiveResult(forBank, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", ((TextView) view(R.id.tv_bank_name)).getText().toString());

        type(R.id.et_bank_account, "6222021234567890");
        amount("50");
        Activity state = next(reflect);
        assertTrue(state instanceof ReflectStateActivty);
        assertTrue(texts(), shows("请等待公司审核"));
        // The 50 is taken from the 200 balance at once, leaving 150, while the request waits for
        // review.
        assertEquals(150.0, u.balance, 0.001);

        tapId(R.id.tv_balance_details);
        Activity records = next(state);
        assertTrue(records instanceof BalanceDetailsActivity);
        assertTrue(texts(), shows("-50.0"));
        assertTrue(texts(), shows("+200.0"));
        tap("提现");
        Activity detail = next(records);
        assertTrue(detail instanceof BalanceFineDetailsActivity);
        // The bank name plus the account's last four digits: 6222021234567890 gives 7890.
        assertTrue(texts(), shows("中国工商银行(7890)"));
        assertTrue(texts(), shows("已提交"));
        assertTrue(texts().contains("提现申请时间"));
    }

    @Test
    public void amountRulesRefuseBeforeAsking() {
        User u = shopkeeper("13800002102", 1);
        openReflect();
        assertTrue(texts(), shows("选择银行"));
        // The refusals come in this order: no amount, less than 1, more than the balance, then no
        // bank chosen.
        amount("");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount("0.5");
        assertEquals("提现金额大于1元才可继续申请", ShadowToast.getTextOfLatestToast());
        // 200.01 is one cent over the 200 balance.
        amount("200.01");
        assertEquals("申请提现金额超出当前余额", ShadowToast.getTextOfLatestToast());
        // Exactly the balance passes every amount check and stops at the missing bank.
        amount("200");
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        // more than two decimals puts back the last accepted amount
        type(R.id.et_cash_money, "12.34");
        // Typing a third decimal is undone, and the field goes back to 12.34.
        type(R.id.et_cash_money, "12.345");
        assertEquals("12.34", ((EditText) view(R.id.et_cash_money)).getText().toString());
        // None of the refused submits changed the balance on the server.
        assertEquals(200.0, u.balance, 0.001);
    }

    @Test
    public void theCardNumberFindsItsBank() {
        User u = shopkeeper("13800002103", 1);
        openReflect();
        assertTrue(texts(), shows("选择银行"));
        // The bank is looked up from the card number as it is typed.
        type(R.id.et_bank_account, "6217001234567890");
        assertTrue(texts(), shows("中国建设银行"));
        // A number that matches no bank puts the hint text where the bank name goes.
        type(R.id.et_bank_account, "9999001234567890");
        assertTrue(texts(), shows("查询不到相关银行，您可直接选择相应银行"));
        // the hint is sent as the bank: the server refuses it and the money stays
        amount("50");
        // Polled because this refusal comes back from the server, not from the form's own checks.
        assertTrue(waitFor(() -> "请选择开户行".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(200.0, u.balance, 0.001);
    }

    @Test
    public void theRealNameCheckAndTheRightGateTheForm() {
        User u = shopkeeper("13800002104", 1);
        // Identity 0 lacks the right to withdraw, so the form is not offered.
        u.identity = 0;
        openReflect();
        assertTrue(texts(), shows("暂无提现权限"));

        u.identity = 2;
        Map<String, Object> rn = u.bag("realName", HashMap::new);
        // State 3 leads to the real-name form.
        rn.put("State", 3);
        Activity reflect = openReflect();
        assertTrue(texts(), shows("提现前请先完成实名认证"));
        tap("去实名认证");
        assertTrue(next(reflect) instanceof RealNameActivity);

        // State 2 leads to the result screen, which shows the refusal reason set in shopkeeper.
        rn.put("State", 2);
        reflect = openReflect();
        assertTrue(texts(), shows("去实名认证"));
        tap("去实名认证");
        assertTrue(next(reflect) instanceof RenzhengResultActivity);
        assertTrue(texts(), shows("否决原因：身份证号码不正确"));
    }

    @Test
    public void aRefundRecordShowsItsOrderAndReason() {
        User u = shopkeeper("13800002105", 1);
        u.addBalance(30, "订单退款", "20240501100001", "");
        // Hands the detail screen the value 2 under the records-to-detail key; it then shows the
        // refund record added above.
        Cache.INSTANCE.putCache(BalanceDetailsActivity.class.getName() + "to" + BalanceFineDetailsActivity.class.getName() + "-data", 2);
        open(BalanceFineDetailsActivity.class);
        assertTrue(texts(), shows("退款原因"));
        assertTrue(texts().contains("20240501100001"));
        assertTrue(texts().contains("¥30.0"));
    }

    @Test
    public void salesOfTheShopWithTheirRewards() throws Exception {
        signIn("13800002106");
        // One completed order and one still waiting, so both the pending and the credited reward
        // appear.
        Order done = paidOrder("13800002106", "2011", 1, true);
        Order waiting = paidOrder("13800002106", "1011", 1, false);
        open(SalesDetailsActivity.class);
        // The reward is 5% rounded to cents: money 100 gives Math.round(500) / 100.0 = 5.0.
        assertTrue(texts(), shows("待到账：¥" + Math.round(waiting.money() * 5) / 100.0));
        assertTrue(texts(), shows("已到账：¥" + Math.round(done.money() * 5) / 100.0));
        assertTrue(texts().contains("买家实付：¥" + done.money()));
        // the completed sale's reward is in the balance, its records and the my tab's 累计收益
        double reward = Math.round(done.money() * 5) / 100.0;
        User u = server.store.user("13800002106");
        assertEquals(reward, u.balance, 0.001);
        open(BalanceDetailsActivity.class);
        assertTrue(texts(), shows("+" + reward));
        // Identity 2 is set before opening the my tab, whose total field the next line reads.
        u.identity = 2;
        MyTabTest.myTab();
        // The total is shown with two decimals, so a reward of 5.0 reads "5.00".
        assertEquals(String.format("%.2f", reward), ((TextView) view(R.id.new_my_vip_total)).getText().toString());
    }

    @Test
    public void theWalletPageOpensTheAddressItIsGiven() {
        String url = "http://wallet.example/withdraw/index?mallid=0&type=4";
        Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + BalanceActivity.class.getName() + "-data", url);
        BalanceActivity wallet = open(BalanceActivity.class);
        // The web view loads the handed-over URL exactly as given.
        assertEquals(url, shadowOf((WebView) wallet.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }
}
