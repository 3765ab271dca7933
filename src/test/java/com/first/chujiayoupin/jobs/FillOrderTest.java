package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RAddToCar;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.module.commodity.OrderAddressActivity;
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity;
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity;
import com.first.chujiayoupin.module.commodity.OrderNotFindActivity;
import com.first.chujiayoupin.module.commodity.PayStatusActivity;
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity;
import com.first.chujiayoupin.module.commodity.ui.CouponChoseActivity;
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity;
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity;
import com.first.chujiayoupin.module.commodity.ui.SelectCouponActivity;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.shopping.ui.ShoppingView;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;
import shopstub.User;

/** The order form (address, coupons, the sum), submitting it, paying it and the pay status. */
@Config(qualifiers = "w360dp-h1600dp") // tall enough for every row of the lists
public class FillOrderTest extends JobTestBase {

    /**
     * Buy now of one 坚果礼盒 15包 (59 + 10 freight) to the first address, made on the way, with the
     * 5.0 coupon; the pay sheet (Alipay answers unpaid); my coupons then list it as used.
     */
    @Test
    public void buyNowToANewAddressWithACouponThenSubmit() {
        signIn("13900000701");
        FillOrderActivity fill = fill(GoodsNewActivity.class, new ROrderConfirm("1011", "1", "S1001", "", ""));
        // no address yet: the form opens the new-address screen, whose address it then takes
        Activity add = next(fill);
        assertTrue(add instanceof OrderNewAddressActivity);
        AddressTest.fillIn(add, "李四", "13900000701", "幸福路88号");
        tapId(R.id.bt_add_address);
        assertTrue(waitFor(add::isFinishing));
        assertFalse(fill.isFinishing());
        assertTrue(waitFor(() -> text(fill, R.id.price).equals("69.0")));
        assertEquals("北京市北京市东城区幸福路88号", text(fill, R.id.tv_full_address));
        assertEquals("¥10.00", text(fill, R.id.tv_yf));
        assertEquals("2张优惠券可用", text(fill, R.id.tv_coupon));

        tapId(R.id.ll_quan);
        Activity coupons = next(fill);
        assertTrue(coupons instanceof CouponChoseActivity);
        assertTrue(shows("满99.0元起用"));
        tap("无门槛");
        assertTrue(coupons.isFinishing());
        assertEquals("5.0元优惠券", text(fill, R.id.tv_coupon));
        assertEquals("-¥5.00", text(fill, R.id.tv_yhq));
        assertEquals("64.0", text(fill, R.id.price));

        tapId(R.id.tv_commit_order);
        assertTrue(texts(), shows("支付金额64.00元"));
        Order order = orders("13900000701").get(0);
        assertEquals(1, order.state);
        assertEquals(64.0, order.money(), 0);
        tapId(R.id.pay_submit); // the sheet's first choice, Alipay: its stand-in answers unpaid
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, order.state);

        // my coupons (the my tab's 优惠券 opens them): the 5.0 one is now among the used
        ViewGroup pages = open(SelectCouponActivity.class).findViewById(R.id.vp_select_coupon);
        assertTrue(waitFor(() -> MyOrderTest.textsOf(pages.getChildAt(1)).contains("\n优惠券  无门槛使用\n")));
        assertTrue(MyOrderTest.textsOf(pages.getChildAt(0)).contains("运费优惠券  无门槛使用"));
        assertFalse(MyOrderTest.textsOf(pages.getChildAt(0)).contains("\n优惠券  无门槛使用\n"));
    }

    /** A freight coupon takes off no more than the freight; 不使用优惠券 drops it again. */
    @Test
    public void aFreightCouponOnAFreeShippingOrderTakesNothingOff() throws Exception {
        signIn("13900000702");
        address("13900000702", "广东省");
        FillOrderActivity fill = fill(GoodsNewActivity.class, new ROrderConfirm("1011", "2", "S1001", "", ""));
        assertEquals("118.0", text(fill, R.id.price));
        assertEquals("3张优惠券可用", text(fill, R.id.tv_coupon));
        tapId(R.id.ll_quan);
        next(fill);
        tap("抵扣运费");
        assertEquals("10.0元优惠券", text(fill, R.id.tv_coupon));
        assertEquals("118.0", text(fill, R.id.price));
        tapId(R.id.ll_quan);
        next(fill);
        tap("不使用优惠券");
        assertEquals("3张优惠券可用", text(fill, R.id.tv_coupon));
        assertEquals("-¥0.00", text(fill, R.id.tv_yhq));
    }

    /** From the cart: picking another address in the list recomputes the freight for it. */
    @Test
    public void aCartOrderToAnotherAddressPaysItsFreight() throws Exception {
        signIn("13900000703");
        ConnectApi api = NetKt.load(ConnectApi.class);
        api.addToCar(new RAddToCar("1011", "1", "1", true, null, false, false, "101", null)).execute();
        address("13900000703", "广东省");
        address("13900000703", "新疆维吾尔自治区");
        FillOrderActivity fill = fill(ShoppingView.class, new ROrderConfirm());
        assertEquals("69.0", text(fill, R.id.price));
        tapId(R.id.ll_address);
        Activity list = next(fill);
        assertTrue(list instanceof OrderAddressActivity);
        assertTrue(shows("新疆维吾尔自治区乌鲁木齐市天山区人民路1号"));
        tap("新疆维吾尔自治区乌鲁木齐市天山区人民路1号");
        assertTrue(list.isFinishing());
        assertTrue(waitFor(() -> text(fill, R.id.price).equals("79.0")));
        tapId(R.id.tv_commit_order);
        assertTrue(shows("支付金额79.00元"));
        assertTrue(server.store.user("13900000703").<List<?>>bag("cart", ArrayList::new).isEmpty());
    }

    /** Goods taken off sale between the form and the submit: the hint, then OrderNotFindActivity. */
    @Test
    public void goodsTakenOffSaleOpenOrderNotFind() throws Exception {
        signIn("13900000704");
        address("13900000704", "广东省");
        FillOrderActivity fill = fill(GoodsNewActivity.class, new ROrderConfirm("1021", "1", "S1001", "", ""));
        JsonObject product = server.store.find("products", "Id", 102);
        product.addProperty("IsDisplay", false);
        try {
            tapId(R.id.tv_commit_order);
            assertTrue(texts(), shows("已下架"));
            tap("我知道了");
        } finally {
            product.addProperty("IsDisplay", true);
        }
        Activity notFound = next(fill);
        assertTrue(notFound instanceof OrderNotFindActivity);
        assertTrue(fill.isFinishing());
        tapId(R.id.bt_to_main);
        assertTrue(next(notFound) instanceof MainActivity);
        assertTrue(orders("13900000704").isEmpty());
    }

    /** Signed in on another phone meanwhile: the server's refusal is shown and no pay sheet opens. */
    @Test
    public void aRefusedSubmitOpensNoPaySheet() throws Exception {
        signIn("13900000707");
        address("13900000707", "广东省");
        fill(GoodsNewActivity.class, new ROrderConfirm("1011", "1", "S1001", "", ""));
        server.store.login("13900000707"); // this session ends
        tapId(R.id.tv_commit_order);
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // the sheet, shown or still hidden while it loads, is in no window
        for (View root : roots()) assertNull(root.findViewById(R.id.pay_submit));
    }

    /** The pay screen as the order details open it: WeChat and Alipay leave the order unpaid. */
    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        signIn("13900000705");
        String no = unpaidOrder("13900000705", "1011", 1);
        OrderPayActivity pay = pay(no);
        assertEquals("69.00", text(pay, R.id.order_money));
        // no real-name check: no balance option, WeChat chosen
        assertFalse(pay.findViewById(R.id.ll_payway3).isShown());
        assertEquals(1, pay.getSelectPayType());
        tapId(R.id.tv_order_pay);
        tap("支付宝支付");
        tapId(R.id.tv_order_pay);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals(1, Order.of(server.store.user("13900000705"), no).state);
    }

    /** The balance pays only when it is more than the order: then the pay status shows the sum. */
    @Test
    public void theBalancePaysOnlyWhenItCoversTheOrder() throws Exception {
        signIn("13900000706");
        String no = unpaidOrder("13900000706", "1011", 1);
        User user = server.store.user("13900000706");
        user.isAuthed = true;
        user.addBalance(69, "充值", "", "");
        OrderPayActivity tooLittle = pay(no);
        assertFalse(tooLittle.findViewById(R.id.ll_payway3).isEnabled());
        assertEquals(1, tooLittle.getSelectPayType());

        user.addBalance(1, "充值", "", "");
        OrderPayActivity pay = pay(no);
        assertTrue(pay.findViewById(R.id.ll_payway3).isEnabled());
        assertEquals(2, pay.getSelectPayType());
        tapId(R.id.tv_order_pay);
        Activity status = next(pay);
        assertTrue(status instanceof PayStatusActivity);
        assertEquals("¥69.00", text(status, R.id.tv_price));
        assertEquals(3, Order.of(user, no).state);
        assertEquals(1.0, user.balance, 0);
        tapId(R.id.bt_to_order);
        assertTrue(next(status) instanceof OrderDetailsActivity);
        assertTrue(shows("订单编号：" + no));
    }

    /** The order form opened as `from` opens it, with its request cached, once it has loaded. */
    static FillOrderActivity fill(Class<?> from, ROrderConfirm request) {
        Cache.INSTANCE.putCache(from.getName() + "to" + FillOrderActivity.class.getName() + "-data", request);
        FillOrderActivity fill = open(FillOrderActivity.class);
        assertTrue(waitFor(() -> fill.getModel() != null && text(fill, R.id.price).length() > 0));
        return fill;
    }

    /** The pay screen as the order details' 付款 opens it. */
    static OrderPayActivity pay(String no) {
        Cache.INSTANCE.putCache(OrderDetailsActivity.class.getName() + "to" + OrderPayActivity.class.getName() + "-data", no);
        OrderPayActivity pay = open(OrderPayActivity.class);
        assertTrue(waitFor(() -> pay.findViewById(R.id.ll_pay).isShown()));
        return pay;
    }

    /** A new address of the signed-in customer, through the app's ConnectApi; the first is the default. */
    static String address(String phone, String province) throws Exception {
        String city = province.startsWith("新疆") ? "乌鲁木齐市" : "深圳市", area = province.startsWith("新疆") ? "天山区" : "南山区";
        return NetKt.load(ConnectApi.class).newAddress(new RAddressNew("", "王五", phone, province, city, area, "人民路1号"))
                .execute().body().getResult().getId();
    }

    /** An unpaid order of num of the spec, to a new address, submitted through the app's ConnectApi. */
    static String unpaidOrder(String phone, String specId, int num) throws Exception {
        String address = address(phone, "广东省");
        return NetKt.load(ConnectApi.class).submitOrder(new ROrderConfirm(specId, String.valueOf(num), "", "", "", 0, 0, "", address, ""))
                .execute().body().getResult().getOrderNo();
    }

    static List<Order> orders(String phone) {
        return server.store.user(phone).bag("orders", ArrayList::new);
    }

    /** The text of the screen's view, "" while it has none (a list row not bound yet). */
    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
