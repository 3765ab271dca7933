/*
 * Drives the my-orders screens against the server store. Each test signs in, seeds orders with
 * FillOrderTest.unpaidOrder or paidOrder, and opens a screen. It then taps by visible text and
 * checks the texts, the next activity, the toasts and the store's order state. The helpers orders
 * and details open a screen by putting its start data in the cache under a key built from the
 * source and target class names. page switches the pager and returns that tab's list, and textsOf,
 * inPage and find search only that list, so a tap lands on a row of the chosen tab.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RMyGroup;
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity;
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity;
import com.first.chujiayoupin.module.commodity.ui.OrderCancelActivity;
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity;
import com.first.chujiayoupin.module.home.ui.OrderInfoActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import com.first.chujiayoupin.module.my.ui.MyOrderActivity;
import com.first.chujiayoupin.module.my.ui.MyOrderView;
import com.first.chujiayoupin.module.my.ui.NewMyView;
import com.renlalix.base_lib.data.cache.Cache;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;

/** My orders by state (cancel, pay, confirm receipt), the order details, logistics, order messages. */
public class MyOrderTest extends JobTestBase {

    /** The my tab's 待付款 opens my orders on that tab with the unpaid order; 付款 opens its pay screen. */
    @Test
    public void theMyTabOpensTheUnpaidOrders() throws Exception {
        signIn("13900000901");
        String no = FillOrderTest.unpaidOrder("13900000901", "1011", 1);
        // The splash is opened and followed to the activity it starts, so the main screen with its
        // tabs is reached the way a user reaches it.
        Activity main = next(open(SplashActivity.class));
        tapId(R.id.my);
        tap("待付款");
        MyOrderActivity orders = (MyOrderActivity) next(main);
        // Tab index 1 is the unpaid tab, so tapping 待付款 must land the pager there rather than on
        // 全部 at index 0.
        assertEquals(1, ((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        View page = page(orders, 1);
        // The rows load after the screen opens, so only the first check waits; once the order
        // number is there the rest of the row is read directly. The total ¥69.00 is the goods
        // ¥59.0 plus the freight ¥10.0 that the details test shows for the same product.
        assertTrue(waitFor(() -> textsOf(page).contains("订单编号：" + no)));
        assertTrue(textsOf(page).contains("合计： ¥69.00"));
        assertTrue(textsOf(page).contains("坚果礼盒"));
        // inPage searches only this tab's list, so it is this row's 付款 button that is tapped.
        tap(inPage(page, "付款"));
        OrderPayActivity pay = (OrderPayActivity) next(orders);
        // The pay screen fills its amount after opening and shows the same 69.00 without the
        // currency sign.
        assertTrue(waitFor(() -> FillOrderTest.text(pay, R.id.order_money).equals("69.00")));
    }

    /** Each tab asks for its state: 待发货 holds nothing (its empty row), 待收货 the shipped order, 全部 both. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp") // tall enough for every row
    public void theTabsSplitTheOrdersByState() throws Exception {
        signIn("13900000902");
        String unpaid = FillOrderTest.unpaidOrder("13900000902", "1011", 1);
        Order shipped = paidOrder("13900000902", "2011", 1, false);
        // Tab 0 is 全部, tab 2 待发货 and tab 3 待收货; the order from paidOrder already sits under 待收货,
        // so 待发货 shows only its empty row.
        MyOrderActivity orders = orders(0);
        View all = page(orders, 0);
        assertTrue(waitFor(() -> textsOf(all).contains(unpaid) && textsOf(all).contains(shipped.no)));
        View toShip = page(orders, 2);
        assertTrue(waitFor(() -> textsOf(toShip).contains("还没有相关的订单哦~")));
        View toReceive = page(orders, 3);
        assertTrue(waitFor(() -> textsOf(toReceive).contains(shipped.no)));
        String received = textsOf(toReceive);
        // The assert's message is the tab's whole text, so a failure prints what the row did show.
        assertTrue(received, received.contains("待收货") && received.contains("查看物流") && received.contains("确认收货"));
        // The unpaid order must not appear in the 待收货 list.
        assertTrue(!received.contains(unpaid));
    }

    /** 取消订单 needs a reason; with one the server cancels the order and the tab reloads without it. */
    @Test
    public void cancelAnUnpaidOrderWithAReason() throws Exception {
        signIn("13900000903");
        String no = FillOrderTest.unpaidOrder("13900000903", "1011", 1);
        MyOrderActivity orders = orders(1);
        View page = page(orders, 1);
        assertTrue(waitFor(() -> textsOf(page).contains(no)));
        tap(inPage(page, "取消订单"));
        OrderCancelActivity cancel = (OrderCancelActivity) next(orders);
        // Tapping cancel before picking a reason is refused with a toast and leaves the screen
        // open.
        tapId(R.id.bt_cancel);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        tap("我不想买了");
        tapId(R.id.bt_cancel);
        // The screen finishes only after the cancel is done, so the test waits before reading the
        // toast and the store.
        assertTrue(waitFor(cancel::isFinishing));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // The test expects the store to hold state 8 for the order once it is cancelled.
        assertEquals(8, Order.of(server.store.user("13900000903"), no).state);
        // This was the tab's only order, so after the reload only the empty-list row is left.
        assertTrue(waitFor(() -> textsOf(page).contains("还没有相关的订单哦~")));
    }

    /** A shipped order: 查看物流 shows the parcel's traces; 确认收货 (after the question) completes it. */
    @Test
    public void logisticsThenConfirmReceipt() throws Exception {
        signIn("13900000904");
        // Two of the goods, so the logistics screen counts 共2件商品.
        Order order = paidOrder("13900000904", "1011", 2, false);
        MyOrderActivity orders = orders(3);
        View page = page(orders, 3);
        assertTrue(waitFor(() -> textsOf(page).contains(order.no)));
        tap(inPage(page, "查看物流"));
        Activity logistics = next(orders);
        assertTrue(logistics instanceof LogisticsActivity);
        // The first assert carries all shown texts as its message. The express number is checked
        // only by its SF prefix.
        assertTrue(texts(), shows("共2件商品"));
        assertTrue(shows("订单状态：待收货"));
        assertTrue(shows("物流单号：SF"));
        assertTrue(shows("商家已发货，快递已揽收"));

        tap(inPage(page, "确认收货"));
        // Confirming asks a question first; only 确定 in that dialog goes on.
        assertTrue(shows("你确定收货吗？"));
        tap("确定");
        // The test expects state 5 in the store once the receipt is confirmed; the tab then
        // reloads without the order.
        assertTrue(waitFor(() -> Order.of(server.store.user("13900000904"), order.no).state == 5));
        assertTrue(waitFor(() -> textsOf(page).contains("还没有相关的订单哦~")));
    }

    /** The details of an unpaid order (nothing paid yet; 付款) and of a shipped one (express, the sum paid), then received. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp") // tall enough for every row
    public void theDetailsFollowTheOrderState() throws Exception {
        signIn("13900000905");
        String no = FillOrderTest.unpaidOrder("13900000905", "1011", 1);
        // An unpaid order of goods ¥59.0 plus freight ¥10.0 has nothing paid yet, so its last
        // price reads 0.00.
        OrderDetailsActivity details = details(no);
        assertTrue(texts(), waitFor(() -> FillOrderTest.text(details, R.id.tv_last_price).equals("0.00")));
        assertTrue(shows("自动付款"));
        assertEquals("¥59.0", FillOrderTest.text(details, R.id.tv_product_total));
        assertEquals("¥10.0", FillOrderTest.text(details, R.id.tv_fare));
        assertEquals("王五", FillOrderTest.text(details, R.id.tv_receive_name));
        // For an unpaid order the two bottom buttons are cancel (state1) and pay (state2).
        assertEquals("取消订单", FillOrderTest.text(details, R.id.tv_order_state1));
        tapId(R.id.tv_order_state2);
        assertTrue(next(details) instanceof OrderPayActivity);

        Order shipped = paidOrder("13900000905", "1011", 1, false);
        // The shipped order shows the full ¥69.0 paid, that is 59.0 + 10.0, and its second button
        // becomes 确认收货.
        OrderDetailsActivity paid = details(shipped.no);
        assertTrue(waitFor(() -> FillOrderTest.text(paid, R.id.tv_last_price).equals("¥69.0")));
        assertEquals("待收货", FillOrderTest.text(paid, R.id.tv_receipt_state));
        assertTrue(FillOrderTest.text(paid, R.id.tv_express_num).startsWith("快递号：SF"));
        assertEquals("确认收货", FillOrderTest.text(paid, R.id.tv_order_state2));
        assertTrue(FillOrderTest.text(paid, R.id.tv_end_times).endsWith("自动确认收货"));
        tap((View) paid.findViewById(R.id.tv_order_state2));
        tap("确定");
        // the reload shows the order done, without the deadline line of its receipt
        assertTrue(waitFor(() -> FillOrderTest.text(paid, R.id.tv_receipt_state).equals("已完成")));
        assertFalse(paid.findViewById(R.id.tv_end_times).isShown());
    }

    /** Order messages: none yet shows the placeholder; then 查看物流 opens the logistics, a row the details. */
    @Test
    public void orderMessagesLeadToLogisticsAndDetails() throws Exception {
        signIn("13900000906");
        OrderInfoActivity none = open(OrderInfoActivity.class);
        // With no order yet the message list shows its empty image; a fresh screen is opened after
        // seeding so that its load sees the new order.
        assertTrue(waitFor(() -> none.findViewById(R.id.iv_kong).isShown()));
        Order order = paidOrder("13900000906", "1011", 1, false);
        OrderInfoActivity info = open(OrderInfoActivity.class);
        // The one paid order yields both messages, 订单支付成功 and 订单已发货.
        assertTrue(waitFor(() -> textsOf(info.findViewById(R.id.rv_system)).contains("订单支付成功")));
        assertTrue(textsOf(info.findViewById(R.id.rv_system)).contains("订单已发货"));
        tap("查看物流");
        assertTrue(next(info) instanceof LogisticsActivity);
        assertTrue(shows("订单状态：待收货"));
        // Tapping the payment message row, not its logistics link, opens the order details with
        // that order's number.
        tap(inPage(info.findViewById(R.id.rv_system), "订单支付成功"));
        assertTrue(next(info) instanceof OrderDetailsActivity);
        assertTrue(shows("订单编号：" + order.no));
        assertTrue(drawnWhole("订单编号：" + order.no));
    }

    /** Pulling the orders up past their end shows the loading row, then the list settles back on its last row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list moves while drawn
    public void pullingPastTheEndSettlesBack() throws Exception {
        signIn("13900000907");
        FillOrderTest.unpaidOrder("13900000907", "1011", 1);
        FillOrderTest.unpaidOrder("13900000907", "1011", 1);
        MyOrderActivity orders = orders(0);
        RecyclerView list = (RecyclerView) page(orders, 0);
        // The test waits until the adapter holds six rows for the two orders before dragging.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6));
        // A negative drag pulls the content up past its last row, which brings in the loading row.
        drag(list, -400);
        frames(orders);
        // After the frames have run, the last child's bottom must meet the list's height, so no
        // overscroll is left.
        assertEquals(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getBottom());
    }

    /** My orders on tab type, as the my tab's order cells open it. */
    private static MyOrderActivity orders(int type) {
        // MyOrderActivity reads its starting tab from this cache entry, keyed by the source class,
        // "to", the target class and "-data". The RMyGroup carries the title and the tab index.
        Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + MyOrderActivity.class.getName() + "-data", new RMyGroup("我的订单", type));
        return open(MyOrderActivity.class);
    }

    /** The details as a row of my orders opens them. */
    private static OrderDetailsActivity details(String no) {
        // The details screen takes the order number from the entry keyed as if my orders had
        // opened it.
        Cache.INSTANCE.putCache(MyOrderView.class.getName() + "to" + OrderDetailsActivity.class.getName() + "-data", no);
        return open(OrderDetailsActivity.class);
    }

    /** The list of tab i, selected. */
    private static View page(MyOrderActivity orders, int i) {
        ((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(i);
        // settle lets the pager finish the switch before the page is taken; getItemView's entry i
        // is the page of tab i.
        settle();
        return orders.getItemView().get(i).getView();
    }

    /**
     * Collects every TextView's text under v, depth first, one line each and hidden views
     * included. For texts a then b it gives a, newline, b, newline, so contains checks can span
     * several rows.
     */
    static String textsOf(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(textsOf(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Fails the test with the page's whole text when the label is missing, instead of handing null
     * to a tap.
     */
    private static View inPage(View page, String text) {
        View found = find(page, text);
        assertTrue("no " + text + " in:\n" + textsOf(page), found != null);
        return found;
    }

    /**
     * Depth first, returns the first shown TextView whose text equals text exactly. Unlike textsOf
     * it skips hidden views, so a hidden button with the same label is not tapped.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
