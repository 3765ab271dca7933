/*
 * Drives the goods screens with Robolectric against the test server's stored products, signing in
 * where an action needs a user, and checks what each action leaves behind: text, selection state,
 * toasts, started screens and cache hand-offs. A goods page is opened by first putting the product
 * id into the Cache under the key a calling screen would use, and only then creating the activity.
 * Cart effects are read back through ShoppingTest.num, which asks the server rather than the page.
 * Purchases are read from the ROrderConfirm the page leaves in the Cache for FillOrderActivity.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.OrderConfirm;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity;
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity;
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity;
import com.first.chujiayoupin.module.commodity.goods.GoodsNotFindActivity;
import com.first.chujiayoupin.module.commodity.goods.ui.DiscountsSetMealActivity;
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity;
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity;
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The goods page (product, spec popup, add to cart, buy now, favourite, share, service
 * explain, promotion and address popups, comments, set meals, customer service), the gift page,
 * and the not-found page for an unknown product.
 */
public class GoodsTest extends JobTestBase {

    /** Opens the goods page of this id as a product list does: the id goes through the cache. */
    static GoodsActivity goods(String id) {
        // The key is the source screen's class name, "to", the target's class name and "-data";
        // putting the id there before open() makes GoodsActivity load it as if the product list
        // had sent it, e.g. 101 gives 坚果礼盒.
        Cache.INSTANCE.putCache(ClassifyCommActivity.class.getName() + "to" + GoodsActivity.class.getName() + "-data", id);
        return open(GoodsActivity.class);
    }

    static String text(int id) {
        // The cast assumes the view with this id is a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    static Intent started(Activity from) {
        // Robolectric's shadow hands out each started intent once, so consecutive calls see
        // consecutive starts; a null means nothing was started and fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return intent;
    }

    @Test
    public void thePageShowsTheServersProduct() {
        goods("101");
        assertTrue(shows("坚果礼盒"));
        assertTrue(shows("商品评价(2)"));   // the comments come after the detail
        String t = texts();
        // Contains checks on the joined screen text pin the order of adjacent views as well as
        // their values: sale price, original price, then the postage label.
        assertTrue(t, t.contains("59.00\n79.00\n包邮"));
        assertTrue(t, t.contains("1个促销\n[N元任选] 99.00元任选3件"));
        assertTrue(t, t.contains("订单满99元包邮，不满收取10元运费，新疆、西藏20元"));
        // the newest of the two comments previews, with the good-rate the server gives
        assertTrue(t, t.contains("商品评价(2)\n98.00%好评\n阿梅\n包装很好"));
        assertTrue(t, t.contains("正品保障 | 七天无理由"));
        assertTrue(t, t.contains("服务说明\n正品保障\n所有商品均为正品\n七天无理由\n签收七天内可申请无理由退货"));
    }

    @Test
    public void theSpecPopupAddsTheChosenSpecAndCountToTheCart() throws Exception {
        // Adding to the cart needs a signed-in user; each test here signs in under its own number.
        signIn("13800000021");
        GoodsActivity goods = goods("101");
        assertTrue(shows("坚果礼盒"));
        tapId(R.id.add_to_car);
        assertTrue(shows("请选择规格"));
        TextView chip = withText("30包");
        tap(chip);
        // Choosing 30包 selects only that chip, and the price and stock rows switch to that spec's
        // values.
        assertTrue(chip.isSelected());
        assertFalse(withText("15包").isSelected());
        assertEquals("109.00", text(R.id.tv_price));
        assertEquals("库存:20", text(R.id.tv_stock));
        // The count starts at 1, so one tap makes it 2 and two units of spec 1012 are added.
        tapId(R.id.iv_add);
        assertEquals("2", text(R.id.et_num));
        tapId(R.id.bt_add_to_car);
        // The add is asynchronous, so the server's cart count is polled until spec 1012 reaches 2.
        assertTrue(waitFor(() -> ShoppingTest.num("1012") == 2));
        TextView badge = goods.findViewById(R.id.tv_car_num);
        // The badge on the page shows the total cart quantity once the reply arrives.
        assertTrue(waitFor(() -> badge.isShown() && "2".contentEquals(badge.getText())));
        // the page's own 加入购物车 row opens the same picker; adding there counts in the badge too
        tapId(R.id.ll_parent_addToCar);
        tap(withText("15包"));
        tapId(R.id.bt_add_to_car);
        assertTrue(waitFor(() -> ShoppingTest.num("1011") > 0));
        // The badge counts both adds: the 2 earlier units of 1012 plus the server's count of 1011,
        // e.g. 2 + 1 = 3 for the default count of 1.
        assertTrue(waitFor(() -> String.valueOf(2 + ShoppingTest.num("1011")).contentEquals(badge.getText())));
    }

    @Test
    public void theSpecPopupRefusesWhatCantBeBought() throws Exception {
        signIn("13800000022");
        goods("202");
        assertTrue(shows("丝绒口红"));
        // Buy now on 202 opens the same spec picker, and buying with no spec chosen is refused
        // with a toast.
        tapId(R.id.confirmOrder);
        assertTrue(shows("请选择规格"));
        tapId(R.id.bt_buy);
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        // 豆沙 is sold out: it can't be chosen
        TextView soldOut = withText("豆沙");
        // A sold-out value is disabled, a tap leaves it unselected, and choosing another value
        // does not enable it.
        assertFalse(soldOut.isEnabled());
        tap(soldOut);
        assertFalse(soldOut.isSelected());
        tap("正红");
        assertFalse(soldOut.isEnabled());
        // From 1 the first tap reaches 2; the second would make 3, over the limit of 2, so the
        // count stays 2 and the limit toast shows.
        tapId(R.id.iv_add);
        tapId(R.id.iv_add);
        assertEquals("2", text(R.id.et_num));
        assertEquals("商品限购2件", ShadowToast.getTextOfLatestToast());
        // A typed count past the limit is refused when adding too, and nothing of spec 2021
        // reaches the cart.
        type(R.id.et_num, "3");
        tapId(R.id.bt_add_to_car);
        assertEquals("商品限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShoppingTest.num("2021"));
    }

    @Test
    public void aValueSoldOutInOneSpecStaysOpenWhileAnotherHasStock() {
        // 不粘炒锅 in two colours: 32厘米 红 is sold out, 32厘米 黑 is not
        JsonObject pan = server.store.find("products", "Id", 301);
        // Product 301 is changed in the store before the page loads: a copy of its first spec
        // becomes id 3010 with colour 红 and stock 0 and goes first, and the original first spec,
        // now at index 1, gets colour 黑.
        JsonObject red = pan.getAsJsonArray("Specs").get(0).getAsJsonObject().deepCopy();
        red.addProperty("Id", 3010);
        red.addProperty("SpecValue2", "红");
        red.addProperty("RealStock", 0);
        JsonArray specs = new JsonArray();
        specs.add(red);
        specs.addAll(pan.getAsJsonArray("Specs"));
        specs.get(1).getAsJsonObject().addProperty("SpecValue2", "黑");
        pan.add("Specs", specs);
        pan.addProperty("SpecTitle2", "颜色");
        goods("301");
        assertTrue(shows("不粘炒锅"));
        tapId(R.id.confirmOrder);
        // 32厘米 stays enabled because 黑 still has stock; after choosing it, only the colour with
        // stock can be chosen.
        assertTrue(withText("32厘米").isEnabled());
        tap("32厘米");
        assertFalse(withText("红").isEnabled());
        assertTrue(withText("黑").isEnabled());
    }

    @Test
    public void buyNowSignsInThenHandsTheSpecToTheOrder() {
        GoodsActivity goods = goods("101");
        assertTrue(shows("坚果礼盒"));
        tapId(R.id.confirmOrder);
        // 15包 is chosen and two taps raise the count from 1 to 3.
        tap("15包");
        tapId(R.id.iv_add);
        tapId(R.id.iv_add);
        tapId(R.id.bt_buy);
        // With no user signed in, buying starts LoginActivity first.
        assertEquals(LoginActivity.class.getName(), started(goods).getComponent().getClassName());
        signIn("13800000023");
        // After signIn the page goes on to FillOrderActivity without another tap.
        assertEquals(FillOrderActivity.class.getName(), started(goods).getComponent().getClassName());
        // popCache removes the entry under the goods-to-fill-order key; 1011 is the 15包 spec and 3
        // is the count set in the picker.
        ROrderConfirm order = (ROrderConfirm) Cache.INSTANCE.popCache(
                GoodsActivity.class.getName() + "to" + FillOrderActivity.class.getName() + "-data");
        assertEquals("1011", order.getSpecId());
        assertEquals("3", order.getNum());
    }

    @Test
    public void theFavouriteFollowsTheServer() {
        signIn("13800000024");
        GoodsActivity goods = goods("102");
        assertTrue(shows("高山红茶"));
        // The icon's selected state follows the server's favourite flag, and it changes only after
        // the reply, hence waitFor.
        View favourite = goods.findViewById(R.id.iv_favorite);
        assertFalse(favourite.isSelected());
        tap(favourite);
        assertTrue(waitFor(favourite::isSelected));
        // a page built anew reads it back from the server
        GoodsActivity again = goods("102");
        assertTrue(waitFor(() -> again.findViewById(R.id.iv_favorite).isSelected()));
        tap(again.findViewById(R.id.iv_favorite));
        assertTrue(waitFor(() -> !again.findViewById(R.id.iv_favorite).isSelected()));
    }

    @Test
    public void promotionAddressAndSharePopups() throws Exception {
        signIn("13800000025");
        ConnectApi api = NetKt.load(ConnectApi.class);
        // Two addresses are created through the API before the page opens, so the address popup
        // has two to choose from.
        api.newAddress(new RAddressNew("", "张三", "13800000025", "北京市", "北京市", "东城区", "幸福路1号")).execute();
        api.newAddress(new RAddressNew("", "李四", "13800000025", "上海市", "上海市", "黄浦区", "南京路2号")).execute();
        GoodsActivity goods = goods("201");
        assertTrue(shows("补水面膜"));
        tapId(R.id.fl_promotion_view);
        // The promotion popup lists the product's promotion; closing it removes its text from the
        // screen.
        assertTrue(shows("1个促销活动\n[N元任选]  99.00元任选3件"));
        tapId(R.id.close);
        assertFalse(texts().contains("1个促销活动"));

        tapId(R.id.address_view);
        // The address popup lists the first address; tapping the second one makes it the default
        // on the server.
        assertTrue(shows("配送至\n张三"));
        tap("李四");
        // The default is polled from the server: the loop returns on the first default entry, and
        // an exception becomes an AssertionError so it fails the test instead of reading as false.
        assertTrue(waitFor(() -> {
            try {
                for (OrderConfirm.RepAddresse a : api.myaddress().execute().body().getResult().getAddresses())
                    if (a.isDefault()) return a.getName().equals("李四");
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertFalse(texts().contains("配送至"));
        // the goods page opened again shows the chosen (now default) address
        Activity again = goods("201");
        assertTrue(texts(again), shows(again, "上海市上海市黄浦区南京路2号"));

        // Sharing is tried only after the page's bitmap has loaded.
        assertTrue(waitFor(() -> goods.getBitmap() != null));
        tapId(R.id.title_share_goods);
        assertTrue(shows("微信好友\n朋友圈\n复制链接"));
    }

    @Test
    public void commentsSetMealsAndCustomerService() {
        signIn("13800000026");
        GoodsActivity goods = goods("101");
        assertTrue(shows("坚果礼盒"));
        tapId(R.id.fl_comment);
        // The comment list opens from the comment row, with the newest comment above the older
        // one.
        Activity comments = next(goods);
        assertTrue(comments instanceof GoodsCommentListActivity);
        // newest first
        assertTrue(texts(), shows("阿梅"));
        String t = texts();
        assertTrue(t, t.indexOf("包装很好") < t.indexOf("很新鲜，孩子爱吃"));

        // The set-meal row opens DiscountsSetMealActivity.
        tapId(R.id.fl_discounts);
        Activity meals = next(goods);
        assertTrue(meals instanceof DiscountsSetMealActivity);
        assertTrue(shows("优惠套餐"));

        tapId(R.id.iv_kf);
        Activity kf = next(goods);
        assertTrue(kf instanceof GoodsKfActivity);
        // The customer service screen loads its URL into base_webview; the WebView shadow records
        // the last URL loaded.
        assertEquals("http://kf.shop.example/chat", shadowOf((WebView) kf.findViewById(R.id.base_webview)).getLastLoadedUrl());
        assertTrue(texts(kf), shows(kf, "客服"));
    }

    @Test
    public void anUnknownProductOpensTheNotFoundPage() {
        // Id 999 is not in the store: the page starts GoodsNotFindActivity, finishes itself and
        // toasts.
        GoodsActivity goods = goods("999");
        Activity notFound = next(goods);
        assertTrue(notFound instanceof GoodsNotFindActivity);
        assertTrue(goods.isFinishing());
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGiftPageOrdersTheGift() {
        signIn("13800000027");
        // The gift page takes its id from the black-card VIP screen's key, not the product list's.
        Cache.INSTANCE.putCache(BlackCardVipActivity.class.getName() + "to" + GoodsNewActivity.class.getName() + "-data", "501");
        GoodsNewActivity gift = open(GoodsNewActivity.class);
        assertTrue(shows("黑卡礼包"));
        tap("立即购买");
        assertEquals(FillOrderActivity.class.getName(), started(gift).getComponent().getClassName());
        ROrderConfirm order = (ROrderConfirm) Cache.INSTANCE.popCache(
                GoodsNewActivity.class.getName() + "to" + FillOrderActivity.class.getName() + "-data");
        // The gift page hands the product id over as the spu id rather than a spec id.
        assertEquals("501", order.getSpuId());
    }
}
