/*
 * Opens each promotion area from the home list, or directly, and checks its goods, prices, states
 * and where a tap leads, against the server store's data. The @Before step rewrites the store's
 * seckill hours and each seckill product's hour around the current clock. session builds the
 * expected tab titles from the same now, so the seckill tests hold at any time of day. home opens
 * the splash, keeps the main screen in main and returns the home page's list.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.SubjectData;
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity;
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSubjectActivity;
import com.first.chujiayoupin.module.commodity.ui.HotBroadProductActivity;
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity;
import com.first.chujiayoupin.module.home.noob.NoobPrefectureActivity;
import com.first.chujiayoupin.module.home.ui.BannerActivity;
import com.first.chujiayoupin.module.home.ui.CollectPrefectureActivity;
import com.first.chujiayoupin.module.home.ui.RecommendView;
import com.first.chujiayoupin.module.home.ui.TimeLimitActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.data.cache.Cache;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The promotion areas as the home opens them: seckill sessions and reminders, the N-for-M
 * zone, the new-customer zone and its coupons, a subject's goods, a banner's page, the hot venue.
 */
public class PromotionTest extends JobTestBase {
    /**
     * The main screen that home() reached; next(main) finds what a home tap started.
     */
    private Activity main;
    private Calendar now;

    /**
     * Moves the data's three seckill sessions (with their goods) to begin an hour ago, this hour
     * and the next, so one is over, one on sale and one to come whatever the clock says.
     */
    @Before
    public void sessionsAroundNow() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.MINUTE) == 59 && Calendar.getInstance().get(Calendar.SECOND) >= 30) Thread.sleep(200);
        // The wait above skips the last half minute of an hour, so the hour read here is less
        // likely to pass before the screens are checked.
        now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        JsonArray hours = new JsonArray();
        // Three session hours: an hour ago, now and the next one. At 14:xx this gives 13, 14 and
        // 15.
        for (int i = -1; i <= 1; i++) hours.add(hour + i);
        server.store.data.getAsJsonObject("rules").add("seckillHours", hours);
        JsonArray goods = server.store.data.getAsJsonObject("spike").getAsJsonArray("products");
        int[] session = {-1, -1, 0, 1};   // 坚果礼盒 and 补水面膜, 丝绒口红, 不粘炒锅
        // Only the first four products of the spike list are moved. At 14:xx the first two start
        // at 13 (over), the third at 14 (on sale) and the fourth at 15.
        for (int i = 0; i < session.length; i++) goods.get(i).getAsJsonObject().addProperty("Hour", hour + session[i]);
    }

    /** The tab title of the session beginning at now's hour plus offset: its day when another one. */
    private String session(int offset, String state) {
        // now is cloned so the shift can cross midnight without changing it. At 23:40 with offset
        // 1 the title is the next day's number with 日, then 00:00, a newline and state; at 10:05
        // with offset -1 it is 09:00, a newline and state.
        Calendar begin = (Calendar) now.clone();
        begin.add(Calendar.HOUR_OF_DAY, offset);
        String time = String.format("%02d:00", begin.get(Calendar.HOUR_OF_DAY));
        int day = begin.get(Calendar.DAY_OF_MONTH);
        return (day == now.get(Calendar.DAY_OF_MONTH) ? "" : String.format("%02d日 ", day)) + time + "\n" + state;
    }

    private RecyclerView home() {
        main = next(open(SplashActivity.class));
        assertTrue(shows("正品保障"));
        // The home page is the pager's first child, the list that the tests scroll.
        return (RecyclerView) ((ViewPager) main.findViewById(R.id.vp_home)).getChildAt(0);
    }

    @Test
    public void seckillFromTheHomeShowsTodaysSessionsByState() {
        RecyclerView list = home();
        // The home's seckill block names the current session as HH 点场; the list is then scrolled
        // back to the top, where the seckill entry is tapped.
        assertTrue(reveal(list, String.format("%02d 点场", now.get(Calendar.HOUR_OF_DAY))));
        list.scrollToPosition(0);
        settle();
        tapId(R.id.fl_fast_in_4);
        Activity seckill = next(main);
        assertTrue(seckill instanceof TimeLimitActivity);
        assertTrue(shows(seckill, "限时购"));
        for (String title : new String[]{session(-1, "已结束"), session(0, "抢购中"), session(1, "即将开抢")}) {
            assertTrue(title, shows(seckill, title));
        }
        tap(withText(session(0, "抢购中")));
        // The on-sale session ends at the next hour, so its countdown starts with 00:.
        assertTrue(shows(seckill, "距结束 00:"));
        // The on-sale row ends with the stock left and 马上抢; the coming session's row ends with its
        // limit and 开抢提醒.
        assertTrue(texts(seckill).contains("丝绒口红\n哑光显色\n限时价¥89.00\n¥129.00\n仅剩5\n马上抢"));
        tap(withText(session(1, "即将开抢")));
        assertTrue(shows(seckill, "设置提醒 好物不容错过"));
        assertTrue(texts(seckill).contains("不粘炒锅\n32厘米，燃气电磁通用\n限时价¥99.00\n¥159.00\n限量5件\n开抢提醒"));
        tap(withText(session(0, "抢购中")));
        tap(withText("马上抢"));
        assertTrue(next(seckill) instanceof GoodsActivity);
    }

    @Test
    public void aReminderNeedsASignInAndIsSetOnce() {
        // Opened directly and signed out, so the first reminder tap is answered with 请先登录.
        TimeLimitActivity seckill = open(TimeLimitActivity.class);
        assertTrue(shows(seckill, "即将开抢"));
        tap(withText(session(1, "即将开抢")));
        String[] answers = {"请先登录", "设置成功", "您已设置过提醒"};
        // One tap per answer, in order: signed out, just signed in, and again with the reminder
        // already set. Each tap shows the follow dialog, which is closed with its button before
        // the toast is checked.
        for (String answer : answers) {
            if (answer.equals("设置成功")) signIn("13700000001");
            tap(withText("开抢提醒"));
            assertTrue(shows("请关注公众号示例商城"));
            tapId(R.id.btn_dialog_sure);
            assertTrue(waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void theNForMZoneFromTheHomeListsItsGoods() {
        RecyclerView list = home();
        assertTrue(reveal(list, "9.9元专区"));
        tapId(R.id.iv_home_coudan_img1);
        Activity zone = next(main);
        assertTrue(zone instanceof CollectPrefectureActivity);
        assertTrue(shows(zone, "99元3件"));
        assertFalse(zone.findViewById(R.id.stl_title).isShown());   // one activity: no tabs
        // The zone lists each product's name, sale price, list price and cart button, 补水面膜 before
        // 坚果礼盒.
        assertTrue(texts(zone).contains("补水面膜\n¥39.90\n¥69.00\n加入购物车\n坚果礼盒\n¥59.00\n¥79.00\n加入购物车"));
        tap(withText("坚果礼盒"));
        assertTrue(next(zone) instanceof GoodsActivity);
    }

    @Test
    public void theNewCustomerZoneGivesItsCouponsOnceToASignedInCustomer() {
        RecyclerView home = home();
        tapId(R.id.iv_noob_1);
        NoobPrefectureActivity zone = (NoobPrefectureActivity) next(main);
        RecyclerView list = zone.findViewById(R.id.rv_list);
        assertTrue(shows(zone, "30.0元优惠券"));
        // Two columns of the list, read by view id, each in row order.
        assertEquals(Arrays.asList("坚果礼盒", "补水面膜", "不粘炒锅"), column(list, R.id.tv_noob_1_name));
        assertEquals(Arrays.asList("补水面膜", "坚果礼盒"), column(list, R.id.tv_noob_name));

        // The coupon is at adapter position 2. findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, so the list is scrolled there first.
        list.scrollToPosition(2);
        settle();
        View coupon = list.findViewHolderForAdapterPosition(2).itemView;
        tap(coupon);
        // Signed out, the coupon is refused. After signIn the same view claims it, and a third tap
        // is told it was already claimed.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        signIn("13700000002");
        tap(coupon);
        assertTrue(shows("30.0元优惠券成功领取,可至个人中心查看"));
        tapId(R.id.btn_dialog_sure);
        tap(coupon);
        assertTrue(waitFor(() -> "您已领取过新人券".equals(ShadowToast.getTextOfLatestToast())));

        assertTrue(reveal(list, "不粘炒锅"));
        tap(withText("不粘炒锅"));
        assertTrue(next(zone) instanceof GoodsActivity);
    }

    @Test
    public void aSubjectFromTheHomeListsItsGoods() {
        RecyclerView list = home();
        assertTrue(reveal(list, "¥129.0\n"));   // 美妆节's goods at their sale price
        tap(inList(list, R.id.iv_sale_bg));
        Activity subject = next(main);
        assertTrue(subject instanceof GoodsSubjectActivity);
        assertTrue(shows(subject, "美妆节"));
        assertEquals(Arrays.asList("补水面膜", "丝绒口红"), column(subject.findViewById(R.id.rv_goods_sale), R.id.tv_product_name));

        // The subject screen reads its subject from this cache entry; with the SubjectData given
        // here, the goods list ends up hidden.
        Cache.INSTANCE.putCache(RecommendView.class.getName() + "to" + GoodsSubjectActivity.class.getName() + "-data", new SubjectData(99, "已下线"));
        GoodsSubjectActivity gone = open(GoodsSubjectActivity.class);
        View goods = gone.findViewById(R.id.rv_goods_sale);
        assertTrue(waitFor(() -> !goods.isShown()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void aBannerOpensItsLinkAndTheHotVenueListsItsVenues() {
        home();
        tapId(R.id.tv_banner);
        Activity page = next(main);
        assertTrue(page instanceof BannerActivity);
        WebView web = page.findViewById(R.id.base_webview);
        // The banner screen loads the banner's link into its web view.
        assertEquals("http://m.shop.example/a/1", shadowOf(web).getLastLoadedUrl());
        // the page's title heads the screen, whose back button closes it
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "五月美妆节");
        assertTrue(texts(page), shows(page, "五月美妆节"));
        // The title bar's back button finishes the page.
        tapId(R.id.fl_title_back);
        assertTrue(page.isFinishing());

        HotVenueActivity venue = open(HotVenueActivity.class);
        // The venue screen's tabs carry their counts in brackets.
        assertTrue(shows(venue, "热播会场(2)"));
        assertTrue(shows(venue, "素材库(3)"));
        assertTrue(texts(venue).contains("美妆专场\n2款  2024-05-01 20:00:00\n主播带你试色"));
        assertTrue(drawnWhole("2款  2024-05-01 20:00:00"));   // the venue row spans the list
        // 进入会场 on the venue row opens the venue's goods.
        tap(withText("进入会场"));
        assertTrue(next(venue) instanceof HotBroadProductActivity);
    }
}
