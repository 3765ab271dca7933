/*
 * Tests the cart as stored on the test server, using the app's own ConnectApi client to fill and
 * inspect it and taps on the screen to change it. Helpers add lines through addToCar, read one
 * line or its count back through shoppingCart, and find a cart row by any text inside it. cartTab
 * is the usual start: it signs in, fills the cart from spec and number pairs, opens the app from
 * the splash and switches to the shopping tab. The tests then check row texts, activity hints and
 * totals, and confirm each change against the server's cart, not only the screen.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RAddToCar;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.model.RShoppingCart;
import com.first.chujiayoupin.model.ShoppingCart;
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity;
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity;
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import com.first.chujiayoupin.module.shopping.ui.ShoppingActivity;
import com.first.chujiayoupin.module.shopping.ui.ShoppingView;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import com.renlalix.base_lib.view.SwipeItemLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The cart, as the shopping tab and ShoppingActivity show it from the server: the rows and
 * the activity they join, selecting one or all with the totals, quantities, deleting, settling.
 */
public class ShoppingTest extends JobTestBase {

    /** Puts num of a spec in the signed-in customer's cart, through the app's ConnectApi. */
    static void add(String specId, int num) throws Exception {
        // execute() sends the request on the test thread and waits for it; only the spec id and
        // the count are set by this helper.
        NetKt.load(ConnectApi.class).addToCar(new RAddToCar(specId, String.valueOf(num), "1", false, null, false, false, "", null)).execute();
    }

    /** The server's cart line of the spec, or null. */
    static ShoppingCart.RepCart.CARProduct line(String specId) {
        try {
            // Each call fetches the whole cart again, so the result reflects the server's state at
            // that moment.
            for (ShoppingCart.RepCart.CARProduct p : NetKt.load(ConnectApi.class).shoppingCart(new RShoppingCart("", false))
                    .execute().body().getResult().getCart().getProducts())
                if (String.valueOf(p.getSpecId()).equals(specId)) return p;
            return null;
        } catch (Exception e) {
            // Checked exceptions are rethrown as an AssertionError so this helper can be called
            // inside waitFor lambdas, which cannot throw them.
            throw new AssertionError(e);
        }
    }

    /** How many of the spec the server's cart holds. */
    static int num(String specId) {
        ShoppingCart.RepCart.CARProduct p = line(specId);
        // A spec missing from the cart counts as 0.
        return p == null ? 0 : p.getNum();
    }

    /** Signs in, fills the cart and opens the shopping tab from the start. */
    static MainActivity cartTab(String phone, String... specAndNum) throws Exception {
        signIn(phone);
        // Arguments go in pairs: "1011", "2", "1021", "1" adds 2 of spec 1011 and 1 of spec 1021;
        // an odd count would run past the array.
        for (int i = 0; i < specAndNum.length; i += 2) add(specAndNum[i], Integer.parseInt(specAndNum[i + 1]));
        MainActivity main = (MainActivity) next(open(SplashActivity.class));
        tapId(R.id.shopping);
        // The total label appearing shows that the cart tab has loaded.
        assertTrue(shows("总计："));
        return main;
    }

    /** The cart row (a product) that shows this text. */
    static View row(String text) {
        ViewGroup rows = view(R.id.rv_shopping);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only SwipeItemLayout children are product rows, so activity headers are skipped; the
            // first row containing the text wins.
            if (row instanceof SwipeItemLayout && has(row, text)) return row;
        }
        throw new AssertionError("no cart row " + text + " in:\n" + texts());
    }

    private static boolean has(View v, String text) {
        // Matches a whole TextView text exactly through contentEquals, then searches child views
        // depth first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void theTabListsTheServersCartAndSettlesIt() throws Exception {
        MainActivity main = cartTab("13800000031", "1011", "2", "1021", "1");
        String t = texts();
        // texts() joins each view's text with a newline, so one row's name, spec, price, limit and
        // count appear in sequence.
        assertTrue(t, t.contains("高山红茶\n250克\n¥88.0\n(限购5件)\nx1"));
        // 坚果礼盒 is in the "N元任选" activity (3 pieces for 99): 2 are in the cart
        assertTrue(t, t.contains("N元任选\n还差1件即可参加99.0元3件活动"));
        assertTrue(t, t.contains("坚果礼盒\n15包\n¥59.0\nx2"));
        // The total is 2 × 59.0 for 坚果礼盒 plus 88.0 for 高山红茶, that is 206.0.
        assertTrue(t, t.contains("总计：¥206.0"));

        tapId(R.id.tv_order_now);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FillOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The order travels to FillOrderActivity through the Cache under the key source class +
        // "to" + target class + "-data"; popCache reads the entry and removes it.
        ROrderConfirm order = (ROrderConfirm) Cache.INSTANCE.popCache(
                ShoppingView.class.getName() + "to" + FillOrderActivity.class.getName() + "-data");
        // An order settled from the cart carries no single spec id.
        assertEquals(null, order.getSpecId());
    }

    @Test
    public void aProductInTwoActivitiesShowsUnderBoth() throws Exception {
        // This edits the server's stored activity list directly; the finally block removes the
        // added entry so other tests see the list unchanged.
        JsonArray activities = server.store.list("activityFulls");
        JsonObject second = new JsonObject();
        second.addProperty("TypeName", "两件优惠");
        second.addProperty("FullMoney", 100.0);
        second.addProperty("ReduceMoney", 2.0);
        JsonArray ids = new JsonArray();
        // 101 is the product id that spec 1011, 坚果礼盒, belongs to, so the row joins both
        // activities.
        ids.add("101");
        second.add("ProductIds", ids);
        activities.add(second);
        try {
            cartTab("13800000036", "1011", "1");
            String t = texts();
            assertTrue(t, t.contains("N元任选\n还差2件即可参加99.0元3件活动"));
            assertTrue(t, t.contains("坚果礼盒\n15包\n¥59.0\nx1"));
            // With one piece in the cart the second activity's hint asks for one more; its
            // FullMoney 100.0 and ReduceMoney 2.0 show up as 100.0元 and 2件.
            assertTrue(t, t.contains("两件优惠\n还差1件即可参加100.0元2件活动"));
        } finally {
            activities.remove(second);
        }
    }

    @Test
    public void selectingOneOrAllChangesTheServersTotal() throws Exception {
        MainActivity main = cartTab("13800000032", "1011", "1", "1021", "1");
        // Both lines start checked: 59.0 + 88.0 = 147.0.
        assertTrue(shows("总计：¥147.0"));
        tap(row("高山红茶").findViewById(R.id.fl_check));
        assertTrue(shows("总计：¥59.0"));
        // The checked flag is stored on the server's cart line, not only on the screen.
        assertFalse(line("1021").getIsChecked());
        assertTrue(line("1011").getIsChecked());

        tapId(R.id.ll_check);
        assertTrue(shows("取消全选"));
        // Select-all checks both lines again, and the button's label switches to 取消全选.
        assertTrue(shows("总计：¥147.0"));
        tapId(R.id.ll_check);
        // A second tap on select-all unchecks everything, giving a total of 0.0.
        assertTrue(shows("总计：¥0.0"));
        assertFalse(line("1011").getIsChecked());

        // nothing chosen: the order is refused
        tapId(R.id.tv_order_now);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // The refused order starts no screen at all.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void editingChangesQuantitiesAndDeletesTheChosen() throws Exception {
        cartTab("13800000033", "1021", "1", "1012", "20");
        tap("编辑");
        assertTrue(shows("完成"));
        tap(row("高山红茶").findViewById(R.id.tv_add));
        // The plus button raises the server's count from 1 to 2.
        assertTrue(waitFor(() -> num("1021") == 2));
        assertEquals("2", ((TextView) row("高山红茶").findViewById(R.id.tv_number)).getText().toString());
        // all 20 of 30包 are in the cart already
        tap(row("30包").findViewById(R.id.tv_add));
        assertEquals("超出数量选择范围", ShadowToast.getTextOfLatestToast());
        // The refused step leaves the server's count at 20.
        assertEquals(20, num("1012"));

        // keep 高山红茶, delete the other
        tap(row("高山红茶").findViewById(R.id.fl_check));
        assertTrue(waitFor(() -> !line("1021").getIsChecked()));
        // In edit mode the order button deletes the checked lines, so the unchecked 高山红茶 survives
        // and 30包 is removed.
        tapId(R.id.tv_order_now);
        assertTrue(waitFor(() -> line("1012") == null));
        assertEquals(2, num("1021"));
        // After the delete the screen leaves edit mode.
        assertTrue(shows("编辑"));

        // a swipe's delete takes the row alone
        tap(row("高山红茶").findViewById(R.id.item_delete));
        assertTrue(shows("购物车还是空的"));
        assertEquals(null, line("1021"));
        // With the cart empty, the bottom bar holding the total and the order button is hidden.
        assertFalse(view(R.id.rv_shopping).getRootView().findViewById(R.id.rl_bottom_layout).isShown());
    }

    @Test
    public void aRowsSpecIsChangedInTheSpecPopup() throws Exception {
        cartTab("13800000035", "1011", "2");
        tap(row("15包").findViewById(R.id.fl_car));
        assertTrue(shows("已选择: 15包"));
        // The spec popup starts with the row's own quantity of 2.
        assertEquals("2", ((TextView) view(R.id.et_num)).getText().toString());
        tap("30包");
        tap("确定");
        // Changing the spec replaces the 1011 line with a 1012 line and keeps the count of 2.
        assertTrue(waitFor(() -> line("1011") == null && num("1012") == 2));
        assertTrue(shows("30包\n¥109.0\nx2"));
    }

    @Test
    public void theCartScreenFromTheGoodsPageAndItsMenu() throws Exception {
        signIn("13800000034");
        add("1021", 1);
        GoodsActivity goods = GoodsTest.goods("102");
        assertTrue(shows("高山红茶"));
        tapId(R.id.iv_car);
        Activity cart = next(goods);
        assertTrue(cart instanceof ShoppingActivity);
        assertTrue(shows("总计：¥88.0"));
        tapId(R.id.img_more);
        tap("客服");
        Activity kf = next(cart);
        assertTrue(kf instanceof GoodsKfActivity);
        // The menu's 客服 entry opens a web screen loading this chat address.
        assertEquals("http://kf.shop.example/chat", shadowOf((WebView) kf.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }
}
