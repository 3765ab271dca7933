/*
 * Walks group buying from GroupListActivity: a product's group goods page, the spec popup, the
 * group pay screen paying from the balance, the success and team details screens, and the user's
 * group orders. customer() prepares the user on the test server, goods() opens a product from the
 * list, and pay() goes from the spec popup through payment, each returning the screen it reached.
 * Totals are checked as the pay screen prints them, e.g. 59.0 for a 49 group price plus 10
 * postage. Two tests change server rules so orders ship at once.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity;
import com.first.chujiayoupin.module.commodity.PayStatusActivity;
import com.first.chujiayoupin.module.group.ui.FightingGroupActivity;
import com.first.chujiayoupin.module.group.ui.GoodsGroupActivity;
import com.first.chujiayoupin.module.group.ui.GroupDetailsActivity;
import com.first.chujiayoupin.module.group.ui.GroupListActivity;
import com.first.chujiayoupin.module.group.ui.GroupOrderDetailsActivity;
import com.first.chujiayoupin.module.group.ui.GroupPayActivity;
import com.first.chujiayoupin.module.group.ui.GroupSuccessActivity;
import com.first.chujiayoupin.module.home.ui.BannerActivity;
import com.first.chujiayoupin.module.my.ui.MyGroupOrderActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.net.NetKt;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import shopstub.User;

/** Group buying, from the activity list through a team's goods, payment and details. */
public class GroupBuyTest extends JobTestBase {

    /** Signs a customer in with an address, real-name checked and funded for balance pay. */
    private static void customer(String phone, boolean address) throws Exception {
        signIn(phone);
        // The address is created through the API after sign-in, so the pay screen can show 文三路1号.
        if (address) NetKt.load(ConnectApi.class).newAddress(new RAddressNew("", "李四", phone, "浙江省", "杭州市", "西湖区", "文三路1号")).execute();
        // The user record is changed in the server store: marked as authed and given 500 of
        // balance labelled 充值, which covers the largest total here, 118.0.
        User u = server.store.user(phone);
        u.isAuthed = true;
        u.addBalance(500, "充值", "", "");
    }

    /**
     * The goods page of a product of the list: 坚果礼盒 (2-person teams, 1 open), 补水面膜 (3-person
     * teams, 2 open).
     */
    private static Activity goods(String name, String sales) {
        Activity list = open(GroupListActivity.class);
        assertTrue(texts(), shows(list, name));
        tap(name);
        Activity goods = next(list);
        assertTrue(goods instanceof GoodsGroupActivity);
        // Callers that don't care about the number pass just 销售：, which any sales label contains.
        assertTrue(texts(goods), shows(goods, sales));
        return goods;
    }

    /** In the spec popup: the spec, then confirm; the pay screen shows the total, balance pays. */
    private static Activity pay(Activity from, String spec, String total) {
        assertTrue(texts(), shows(spec));
        if (!spec.equals("10片")) tap(spec); // a single spec comes chosen
        tapId(R.id.bt_add_group);
        Activity pay = next(from);
        assertTrue(pay instanceof GroupPayActivity);
        // The pay screen shows the default address and the total before payment.
        assertTrue(texts(pay), shows(pay, "文三路1号"));
        assertEquals(total, ((TextView) pay.findViewById(R.id.tv_sum_price)).getText().toString());
        // ll_payway3 picks balance payment; the screen started after paying is returned.
        tapId(R.id.ll_payway3);
        tapId(R.id.tv_order_pay);
        return next(pay);
    }

    @Test
    public void openATeamPayItAndSeeItsDetails() throws Exception {
        customer("13800001201", true);
        Activity goods = goods("坚果礼盒", "销售：320");
        // ll_bottom_right opens a new team at the group price.
        tapId(R.id.ll_bottom_right);
        // 49 group price + 10 postage
        Activity success = pay(goods, "15包", "59.0");
        assertTrue(success instanceof GroupSuccessActivity);
        assertTrue(texts(success), shows(success, "开团成功"));
        // A 2-person team has 1 member after opening, so it is one short.
        assertTrue(texts(success), shows(success, "拼团中，还差1人，剩余"));
        tapId(R.id.bt_look_detail);
        Activity details = next(success);
        assertTrue(details instanceof GroupDetailsActivity);
        // The saving is the single price minus the group price: 59 - 49 = 10.0.
        assertTrue(texts(details), shows(details, "已省¥10.0"));
        assertTrue(texts(details), shows(details, "2人团"));

        // my group orders, from the list's button: the order waits for its team
        Activity list = open(GroupListActivity.class);
        tapId(R.id.bt_my_group);
        Activity mine = next(list);
        assertTrue(mine instanceof MyGroupOrderActivity);
        // The order stays 拼团中 while the team is still one member short.
        assertTrue(texts(mine), shows(mine, "还差1人   拼团中"));
        tap("[拼团] 坚果礼盒");
        Activity order = next(mine);
        assertTrue(order.getClass().getName(), order instanceof GroupOrderDetailsActivity);
        assertTrue(texts(order), shows(order, "文三路1号"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // the details tall enough for every row
    public void joiningTheOpenTeamFillsIt() throws Exception {
        customer("13800001202", true);
        Activity goods = goods("补水面膜", "销售：560");
        // tv_more lists the open teams of this product's activity.
        tapId(R.id.tv_more);
        FightingGroupActivity fighting = (FightingGroupActivity) next(goods);
        // the open teams of this activity: 阿芳's, one member short, and 大伟's
        assertTrue(texts(fighting), shows(fighting, "共有2人发起拼团～"));
        assertTrue(texts(fighting), shows(fighting, "还差1人成团"));
        // Joining is tapped only once the spec view's model has arrived.
        assertTrue(waitFor(() -> fighting.getSpecificationView().getModel() != null));
        tapId(R.id.tv_go_team);
        // 10片 costs 39.9 in all: the 29.9 product total seen later plus 10 postage.
        Activity success = pay(fighting, "10片", "39.9");
        assertTrue(texts(success), shows(success, "参团成功"));
        // the team is full now, its details say so
        assertTrue(texts(success), shows(success, "拼团成功"));
        tapId(R.id.bt_look_detail);
        Activity details = next(success);
        assertTrue(texts(details), shows(details, "商家正在努力发货，请耐心等待～"));

        // shipped at once: its details from my group orders; confirming receipt reloads them
        server.store.data.getAsJsonObject("rules").addProperty("shipSeconds", 0);
        Activity list = open(GroupListActivity.class);
        tapId(R.id.bt_my_group);
        Activity mine = next(list);
        assertTrue(texts(mine), shows(mine, "[拼团] 补水面膜"));
        tap("[拼团] 补水面膜");
        Activity order = next(mine);
        // Once shipped, tv_order_state2 reads 确认收货; confirming receipt turns the receipt state to
        // 已完成, and the product total stays 29.9.
        assertTrue(texts(order), waitFor(() -> "确认收货".contentEquals(((TextView) order.findViewById(R.id.tv_order_state2)).getText())));
        assertEquals("¥29.9", ((TextView) order.findViewById(R.id.tv_product_total)).getText().toString());
        tap(order.findViewById(R.id.tv_order_state2));
        tap("确定");
        assertTrue(waitFor(() -> "已完成".contentEquals(((TextView) order.findViewById(R.id.tv_receipt_state)).getText())));
        assertEquals("¥29.9", ((TextView) order.findViewById(R.id.tv_product_total)).getText().toString());
    }

    @Test
    public void buyingAloneAtTheSinglePriceAndCount() throws Exception {
        customer("13800001205", true);
        Activity goods = goods("坚果礼盒", "销售：");
        // ll_bottom_left buys alone at the single price.
        tapId(R.id.ll_bottom_left);
        assertTrue(shows("15包"));
        tap("15包");
        tapId(R.id.bt_add_group);
        Activity pay = next(goods);
        // 59 + 10 postage; two: 118, postage-free over 99
        assertTrue(waitFor(() -> "69.0".contentEquals(((TextView) pay.findViewById(R.id.tv_sum_price)).getText())));
        // Raising the count to 2 gives 2 × 59 = 118, over the 99 postage-free line, so the total
        // is 118.0 without postage.
        tap(pay.findViewById(R.id.tv_add));
        assertTrue(waitFor(() -> "118.0".contentEquals(((TextView) pay.findViewById(R.id.tv_sum_price)).getText())));
        tapId(R.id.ll_payway3);
        tapId(R.id.tv_order_pay);
        // Buying alone ends on PayStatusActivity rather than a group success screen.
        assertTrue(next(pay) instanceof PayStatusActivity);
    }

    @Test
    public void theBannerOpensItsLink() {
        Activity list = open(GroupListActivity.class);
        assertTrue(texts(), shows(list, "坚果礼盒"));
        tapId(R.id.iv_banner);
        Activity page = next(list);
        assertTrue(page instanceof BannerActivity);
        // The banner opens BannerActivity, which loads the banner's link into base_webview.
        assertEquals("http://m.shop.example/group/rule", shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }

    @Test
    public void theSpecMustBeChosen() throws Exception {
        customer("13800001203", false);
        goods("坚果礼盒", "销售：");
        tapId(R.id.ll_bottom_right);
        assertTrue(shows("15包"));
        // With no spec chosen, confirming is refused with a toast.
        tapId(R.id.bt_add_group);
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAddressPayingAsksForOne() throws Exception {
        customer("13800001204", false);
        Activity goods = goods("坚果礼盒", "销售：");
        tapId(R.id.ll_bottom_right);
        assertTrue(shows("15包"));
        tap("15包");
        tapId(R.id.bt_add_group);
        Activity pay = next(goods);
        // With no address, the pay screen goes on to OrderNewAddressActivity.
        assertTrue(next(pay) instanceof OrderNewAddressActivity);
    }
}
