/*
 * Covers the membership screens in a 2000dp-tall configuration, setting up server users directly
 * and handing screens their input through Cache entries keyed by source class, "to", target class
 * and "-data". Tests follow the gold card from its offer through the terms and the payment and
 * then check the balance, level and growth value. Other tests read the upgrade page, the VIP list,
 * the black card zone and the gold members zone. started waits for the next intent a screen starts
 * without opening it, for screens whose follow-up should only be checked.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity;
import com.first.chujiayoupin.module.my.ui.MyGrowthValue;
import com.first.chujiayoupin.module.my.ui.NewMyView;
import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity;
import com.first.chujiayoupin.module.my.ui.VIPListActivity;
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity;
import com.first.chujiayoupin.module.my.vipcard.GoldCardServiceActivity;
import com.first.chujiayoupin.module.my.vipcard.GoldCardVipActivity;
import com.first.chujiayoupin.module.my.vipcard.GoldPayActivity;
import com.first.chujiayoupin.module.my.vipcard.UpdateGoldCardActivity;
import com.renlalix.base_lib.data.cache.Cache;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import shopstub.User;

/** The VIP levels, lists and card zones; the gold card from its offer to its payment; growth value. */
@Config(qualifiers = "h2000dp")
public class VipTest extends JobTestBase {

    /** The screen `from` started last, not opened. */
    static String started(Activity from) {
        // A one-element array lets the lambda store the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polling stops at the first
        // screen started since the last read.
        assertTrue(waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null));
        return intent[0].getComponent().getClassName();
    }

    @Test
    public void goldCardPaidFromTheBalanceRaisesTheLevel() throws Exception {
        signIn("13800002301");
        User u = server.store.user("13800002301");
        // A balance of 200 covers the 99 card, leaving 101 after the payment.
        u.addBalance(200, "销售奖励", "", "");
        // The realName entry with State 1 and isAuthed set are what the balance option needs; the
        // next test shows it hidden for a user without them.
        u.<Map<String, Object>>bag("realName", HashMap::new).put("State", 1);
        u.isAuthed = true;
        // GoldCardActivity reads the current user's data from this cache entry, as the my tab
        // would fill it.
        Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + GoldCardActivity.class.getName() + "-data", me());
        Activity offer = open(GoldCardActivity.class);
        assertTrue(texts(), shows("99元升级为会员"));
        assertTrue(texts().contains("还能赚30元"));
        tapId(R.id.gold_card_send);
        Activity update = next(offer);
        assertTrue(update instanceof UpdateGoldCardActivity);
        assertEquals("99", withText("99").getText().toString());
        tapId(R.id.update_gold_card_hint);
        GoldCardServiceActivity terms = (GoldCardServiceActivity) next(update);
        assertEquals("file:///android_asset/gold_xy.html",
                shadowOf((WebView) terms.findViewById(R.id.base_webview)).getLastLoadedUrl());
        // Opening the asset fails if gold_xy.html is not packaged; closing it releases the stream.
        terms.getAssets().open("gold_xy.html").close();

        tapId(R.id.update_gold_card);
        Activity pay = next(update);
        assertTrue(pay instanceof GoldPayActivity);
        assertTrue(texts(), shows("200.00"));
        assertTrue(texts().contains("99.0"));
        // ll_payway3 is the balance option that the next test finds hidden.
        tapId(R.id.ll_payway3);
        tapId(R.id.tv_order_pay);
        assertEquals(MainActivity.class.getName(), started(pay));
        // 200 − 99 = 101, within a tolerance of 0.001.
        assertEquals(101.0, u.balance, 0.001);
        assertEquals("金卡会员", me().getVipLevelName());

        open(MyGrowthValue.class);
        assertTrue(texts(), shows("+100"));
        withText("开通金卡");
    }

    @Test
    public void withoutTheCheckNoBalancePayAndOtherPaymentsLeaveItUnpaid() throws Exception {
        signIn("13800002302");
        // The card price, 99.0, reaches the pay screen through the cache.
        Cache.INSTANCE.putCache(UpdateGoldCardActivity.class.getName() + "to" + GoldPayActivity.class.getName() + "-data", 99.0);
        GoldPayActivity pay = open(GoldPayActivity.class);
        assertTrue(texts(), shows("99.0"));
        // Without the real-name state the balance option is not shown.
        assertFalse(pay.findViewById(R.id.ll_payway3).isShown());
        // WeChat is chosen for whoever may not pay from the balance
        assertTrue(pay.findViewById(R.id.ll_payway2).isSelected());
        tapId(R.id.ll_payway1);
        tapId(R.id.tv_order_pay);
        settle();
        // Paying another way does not finish the pay screen here, and the level stays 普通会员.
        assertFalse(pay.isFinishing());
        assertEquals("普通会员", me().getVipLevelName());
        // coming back pays the same card order: one 待付款 on the my tab
        Cache.INSTANCE.putCache(UpdateGoldCardActivity.class.getName() + "to" + GoldPayActivity.class.getName() + "-data", 99.0);
        open(GoldPayActivity.class);
        assertTrue(texts(), shows("99.0"));
        // The first entry of getOrders holds the 待付款 count, which is still 1 after the pay screen
        // opens a second time.
        assertEquals(1, (int) me().getOrders().get(0));
    }

    @Test
    public void upgradePageShowsTheLevelAndItsGoods() {
        signIn("13800002303");
        open(UpgradeVipActivity.class);
        // The expected text keeps the three spaces after the colon exactly.
        assertTrue(texts(), shows("下一等级:   金卡会员"));
        assertTrue(texts().contains("普通会员"));
        assertTrue(texts(), shows("丝绒口红"));
    }

    @Test
    public void vipListAndBlackCardZone() {
        signIn("13800002304");
        open(VIPListActivity.class);
        assertTrue(texts(), shows("共有2位VIP"));
        assertTrue(texts().contains("小雨"));
        assertTrue(texts().contains("Coco"));
        // Only two VIPs are listed, so 阿杰 must be absent from the whole screen.
        assertFalse(texts(), texts().contains("阿杰"));

        open(BlackCardVipActivity.class);
        assertTrue(texts(), shows("开通即送超值礼包"));
        assertTrue(texts().contains("黑卡礼包"));
    }

    @Test
    public void goldMembersZoneCountsGoldFriendsAndInvites() {
        signIn("13800002305");
        Activity zone = open(GoldCardVipActivity.class);
        assertTrue(texts(), shows("再邀请8个金卡好友即可升级为店主"));
        assertTrue(texts().contains("金卡会员有什么权益？"));
        tapId(R.id.up_gold_card_share);
        // The share button opens the gold card offer screen as an invitation.
        assertTrue(next(zone) instanceof GoldCardActivity);
        assertTrue(texts(), shows("邀请成为金卡"));
        assertTrue(texts().contains("99元升级为会员"));
    }
}
