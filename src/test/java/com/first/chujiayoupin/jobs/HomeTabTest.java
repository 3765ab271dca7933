package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity;
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home tab built from /shop/index: the recommend page's modules, a module opening its
 * goods, the category and new-goods pages, and pull to refresh.
 */
public class HomeTabTest extends JobTestBase {
    private Activity main;

    /** The home tab as the start shows it; its pager's first page is the recommend list. */
    private RecyclerView home() {
        main = next(open(SplashActivity.class));
        assertTrue(shows("正品保障"));
        return (RecyclerView) ((ViewPager) main.findViewById(R.id.vp_home)).getChildAt(0);
    }

    /** The list of the home pager's page that tapping its tab turns to, once it shows text. */
    private RecyclerView page(String tab, String text) {
        tap(tab);
        ViewPager pager = main.findViewById(R.id.vp_home);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) list[0] = (RecyclerView) pager.getChildAt(i);
            }
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        }));
        assertTrue(reveal(list[0], text));
        return list[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void recommendPageShowsTheIndexModulesAndAModuleOpensItsGoods() {
        RecyclerView list = home();
        for (String trust : new String[]{"正品保障", "七天无理由退货", "满99包邮"}) assertTrue(trust, drawnWhole(trust));
        // the quick entries row (home_fast_in, the id the code inflates by number)
        assertEquals(0x7f0c026d, R.layout.home_fast_in);
        for (String entry : new String[]{"拼团", "砍价免费拿", "助力免费", "限时秒杀"}) assertTrue(entry, shows(entry));
        assertTrue(reveal(list, "点场"));
        assertTrue(reveal(list, "¥39.9"));        // subject 美妆节's goods at their sale price
        assertTrue(reveal(list, "种草社区"));
        tap(inList(list, R.id.tv_grass));
        assertTrue(next(main) instanceof GrassCommunityActivity);
        assertTrue(reveal(list, "99元任选3件"));   // the second single-area entry
        // 猜你喜欢: every shown product, best sellers first; the hidden one is left out
        assertTrue(reveal(list, "猜你喜欢"));
        assertEquals(Arrays.asList("补水面膜", "坚果礼盒", "高山红茶", "丝绒口红", "不粘炒锅"), column(list, R.id.tv_name));

        assertTrue(reveal(list, "今日爆款"));
        tap("今日爆款");
        Activity goods = next(main);
        assertTrue(goods instanceof ClassifyCommActivity);
        assertEquals("今日爆款", ((TextView) goods.findViewById(R.id.tv_comm_title)).getText().toString());
        assertFalse(goods.findViewById(R.id.ll_filter_title).isShown());
        assertEquals(Arrays.asList("坚果礼盒", "补水面膜", "不粘炒锅"), column(goods.findViewById(R.id.rv_community), R.id.tv_product_name));
    }

    @Test
    public void categoryPagesListTheirGoodsAndSubCategoriesOpenTheirLists() {
        home();
        RecyclerView food = page("美食", "零食");
        assertEquals(Arrays.asList("零食", "茶饮", "全部"), column(food, R.id.category_name));
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶"), column(food, R.id.tv_product_name));
        assertTrue(reveal(food, "98.00%好评"));
        // the sort title: 价格 cheapest first, then dearest first; newest first, then best sellers
        assertTrue(reveal(food, "销量"));
        tap(inList(food, R.id.ll_price_sort));
        assertTrue(reveal(food, "销量"));
        tap(inList(food, R.id.ll_price_sort));
        assertEquals(Arrays.asList("高山红茶", "坚果礼盒"), column(food, R.id.tv_product_name));
        assertTrue(reveal(food, "销量"));
        tap(inList(food, R.id.tv_new));
        assertEquals(Arrays.asList("高山红茶", "坚果礼盒"), column(food, R.id.tv_product_name));
        assertTrue(reveal(food, "销量"));
        tap(inList(food, R.id.tv_xl));
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶"), column(food, R.id.tv_product_name));

        assertTrue(reveal(food, "茶饮"));
        tap("茶饮");
        Activity tea = next(main);
        assertTrue(shows(tea, "茶饮"));
        assertEquals(Arrays.asList("高山红茶"), column(tea.findViewById(R.id.rv_community), R.id.tv_product_name));

        assertTrue(reveal(food, "全部"));
        tap("全部");
        Activity all = next(main);
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶"), column(all.findViewById(R.id.rv_community), R.id.tv_product_name));
    }

    @Test
    public void newGoodsPageListsTheNewestFirst() {
        home();
        RecyclerView fresh = page("新品", "丝绒口红");
        assertEquals(Arrays.asList("丝绒口红", "高山红茶", "坚果礼盒", "补水面膜", "不粘炒锅"), column(fresh, R.id.tv_product_name));
    }

    /** The row at this position of the list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(0);
        settle();
        for (int step = 0; step < 20 && list.findViewHolderForAdapterPosition(position) == null; step++) {
            list.scrollBy(0, list.getHeight() / 3);
            settle();
        }
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? new View(list.getContext()) : row.itemView;
    }

    @Test
    public void aMemberSeesTheShopkeeperEntriesInsteadOfTheJoinPoster() {
        RecyclerView list = home();
        // after the banner, trusts, quick entries and noob zone: 成为店主, which needs a sign-in
        tap(row(list, 4));
        assertTrue(next(main) instanceof LoginActivity);
        server.store.user("13600000001").identity = 1;
        signIn("13600000001");
        assertTrue(waitFor(() -> row(list, 4).findViewById(R.id.fl_product_material) != null));
        tap(row(list, 4).findViewById(R.id.fl_product_material));
        assertTrue(next(main) instanceof HotVenueActivity);
    }

    @Test
    public void pullingTheRecommendPageLoadsTheIndexAgain() {
        RecyclerView list = home();
        JsonArray trusts = server.store.data.getAsJsonObject("home").getAsJsonArray("PlatformTrusts");
        JsonObject added = new JsonObject();
        added.addProperty("Title", "假一赔十");
        trusts.add(added);
        try {
            assertFalse(texts().contains("假一赔十"));
            pullDown(list);
            assertTrue(shows("假一赔十"));
        } finally {
            trusts.remove(added);
        }
    }

    /** A finger dragging the list down from its top, far enough to refresh, then lifted. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 600; y += 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
    }
}
