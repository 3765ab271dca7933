/*
 * Checks the my tab of the main screen: the customer line, the order counts and the service cells,
 * which change with the user's identity in the server store. myTab opens the main screen and
 * switches to the tab, waiting for 我的服务 so that later checks see it loaded. Store fields are
 * changed before myTab so the tab's load reads them. startedBy takes the next started intent off
 * the activity's queue, so each tap is checked before the next one.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.BalanceActivity;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.my.setting.ui.SettingsActivity;
import com.first.chujiayoupin.module.my.ui.MyFavoriteActivity;
import com.first.chujiayoupin.module.my.ui.MyOrderActivity;
import com.first.chujiayoupin.module.my.ui.MyTracksActivity;
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import shopstub.User;

/** The my tab (NewMyView) shows the customer, order counts and services by membership. */
@Config(qualifiers = "h2000dp")
public class MyTabTest extends JobTestBase {

    static MainActivity myTab() {
        MainActivity main = open(MainActivity.class);
        tapId(R.id.my);
        assertTrue(texts(), shows("我的服务"));
        return main;
    }

    static String startedBy(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMyTabShowsTheCustomerAndOpensItsEntries() throws Exception {
        signIn("13800000031");
        paidOrder("13800000031", "1021", 1, false);
        MainActivity main = myTab();
        assertTrue(shows("初家友品用户"));
        // A fresh user is 非会员 with growth value 0, and the friend entry is shown instead of the
        // material library.
        assertTrue(shows("非会员   成长值 0"));
        assertTrue(shows("我的好友"));
        assertFalse(texts().contains("素材库"));
        // the paid order is shipped: one to receive, none to pay
        View toReceive = (View) withText("待收货").getParent().getParent();
        // The badge is two levels above the label, in the cell that holds both; its count 1 is the
        // one shipped order.
        TextView count = toReceive.findViewById(R.id.item_new_my_order_num);
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString());
        View toPay = (View) withText("待付款").getParent().getParent();
        // With nothing to pay, the 待付款 badge is hidden rather than showing 0.
        assertFalse(toPay.findViewById(R.id.item_new_my_order_num).isShown());

        tap("待收货");
        Activity orders = next(main);
        assertTrue(orders instanceof MyOrderActivity);
        // 待收货 opens my orders on tab 3.
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        tap("收藏产品");
        // These entries are checked by their intent only; the screens they start are not followed.
        assertEquals(MyFavoriteActivity.class.getName(), startedBy(main));
        tap("浏览记录");
        assertEquals(MyTracksActivity.class.getName(), startedBy(main));
        tap("设置");
        assertEquals(SettingsActivity.class.getName(), startedBy(main));
        tap("升级会员");
        assertEquals(GoldCardActivity.class.getName(), startedBy(main));
    }

    @Test
    public void aShopkeeperGetsTheShopkeeperCardAndServices() {
        signIn("13800000032");
        User u = server.store.user("13800000032");
        // With identity 2 set in the store before the tab loads, the tab shows 白金店主 with the
        // shopkeeper's cells.
        u.identity = 2;
        MainActivity main = myTab();
        assertTrue(texts(), shows("白金店主   成长值 0"));
        // 待到账 and 累计收益 open the wallet
        tapId(R.id.new_my_vip_wait_price);
        assertEquals(BalanceActivity.class.getName(), startedBy(main));
        tapId(R.id.new_my_vip_total);
        assertEquals(BalanceActivity.class.getName(), startedBy(main));
        assertTrue(shows("我的粉丝"));
        assertTrue(shows("素材库"));
        assertFalse(texts().contains("我的好友"));
        // sharing the shop sends the shop's invitation link (once the avatar is ready)
        assertTrue(waitFor(() -> {
            tapId(R.id.new_open_share_member);
            return texts().contains("复制链接");
        }));
        tap("复制链接");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the user's id as its inviter.
        assertEquals("http://m.shop.example/shop?inviter=" + u.id, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anUpgradeIsAnnouncedOnce() {
        signIn("13800000033");
        User u = server.store.user("13800000033");
        // identity 1 with upgradeTips set makes the tab announce the 金卡 upgrade and name the next
        // level.
        u.identity = 1;
        u.upgradeTips = true;
        myTab();
        assertTrue(texts(), shows("恭喜您成为金卡会员"));
        assertTrue(shows("下一等级: 白金店主"));
        // The store's flag clears after the tab shows the tip, which keeps the announcement from
        // coming again.
        assertTrue(waitFor(() -> !u.upgradeTips));
    }
}
