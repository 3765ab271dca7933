/*
 * Drives the app's search screens under Robolectric and checks what they list against the test
 * server's goods. The helpers below type a term and fire the keyboard's search action, read the
 * goods names out of a results list, and detect a list that has been hidden behind a placeholder
 * picture. The tests follow several flows: the classify tab's search into a results screen, the
 * search history, and the brand drawer and sort titles of a category's goods list. They also cover
 * the article editor's related-goods search, which posts the chosen goods on the default EventBus.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.Products;
import com.first.chujiayoupin.module.commodity.ui.RelatedSearchActivity;
import com.first.chujiayoupin.module.home.ui.SearchActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen and its history, the goods list's sorting and brand drawer, an empty
 * result, and the related-goods search of the article editor.
 */
public class SearchTest extends JobTestBase {

    /** Types text into the search box of the newest screen and presses the keyboard's search key. */
    private static void search(String text) {
        type(R.id.et_input, text);
        ((EditText) view(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The goods names the list of this goods screen shows, in order. */
    private static java.util.List<String> goods(Activity list) {
        // column reads the tv_product_name text of each row in the rv_community list, so the order
        // matches the list's on-screen order.
        return column(list.findViewById(R.id.rv_community), R.id.tv_product_name);
    }

    /** Whether the list was swapped for the placeholder picture with this resource. */
    private static boolean placeholder(View list, int picture) {
        ViewGroup parent = (ViewGroup) list.getParent();
        // Relies on the placeholder ImageView sitting just before the list in the same parent; if
        // the list were the first child, getChildAt(-1) gives null and the instanceof check makes
        // the result false.
        View before = parent.getChildAt(parent.indexOfChild(list) - 1);
        // Both parts must hold: the list is hidden, and Robolectric's shadow of the sibling's
        // drawable records that it was created from the given resource id.
        return !list.isShown() && before instanceof ImageView
                && shadowOf(((ImageView) before).getDrawable()).getCreatedFromResId() == picture;
    }

    @Test
    public void searchFromTheClassifyTabListsBestSellersFirstAndKeepsTheHistory() {
        Activity main = next(open(SplashActivity.class));
        tapId(R.id.classify);
        tapId(R.id.classify_search);
        Activity search = next(main);
        assertTrue(search instanceof SearchActivity);
        search("美");
        Activity found = next(search);
        // The search screen finishes once it hands off to the results screen, so going back does
        // not return to it.
        assertTrue(search.isFinishing());
        assertEquals(Arrays.asList("补水面膜", "坚果礼盒", "高山红茶", "丝绒口红"), goods(found));

        // the history: newest first, a repeated term moves to the front
        open(SearchActivity.class);
        search("茶");
        open(SearchActivity.class);
        search("美");
        Activity again = open(SearchActivity.class);
        // After the searches 美, 茶, 美 the screen text is expected to hold 美 above 茶, which is the
        // newest-first rule with the repeated 美 moved to the top.
        assertTrue(texts(again).contains("美\n茶\n"));
        // Tapping a history entry searches that term again; for 茶 the results hold only 高山红茶.
        tap(withText("茶"));
        assertEquals(Arrays.asList("高山红茶"), goods(next(again)));
    }

    @Test
    public void aSearchWithoutMatchesShowsThePlaceholder() {
        Activity search = open(SearchActivity.class);
        search("手机");
        Activity found = next(search);
        // The check is retried through waitFor rather than made once, because the placeholder
        // replaces the list only after the search's answer has been handled.
        assertTrue(waitFor(() -> placeholder(found.findViewById(R.id.rv_community), R.mipmap.search_no_find)));
    }

    @Test
    public void theBrandDrawerFiltersAndTheTitlesSort() {
        Activity main = next(open(SplashActivity.class));
        tapId(R.id.classify);
        assertTrue(shows("零食"));
        tap("零食");
        Activity list = next(main);
        // The 零食 category on its own lists just 坚果礼盒.
        assertEquals(Arrays.asList("坚果礼盒"), goods(list));

        tapId(R.id.ll_filter);
        frames(list);
        assertTrue(shows(list, "居家物语"));
        tapId(R.id.bt_true);
        // Confirming with no brand chosen is refused with this toast; the expected text ends in a
        // space, and assertEquals needs it to match exactly.
        assertEquals("请选择品牌 ", ShadowToast.getTextOfLatestToast());
        tap("山野小铺");
        tap("居家物语");
        tapId(R.id.bt_true);
        // Choosing the two brands widens the list to three goods, from the order 坚果礼盒, 高山红茶, 不粘炒锅.
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶", "不粘炒锅"), goods(list));

        tapId(R.id.ll_price);   // first tap: dearest first
        assertEquals(Arrays.asList("不粘炒锅", "高山红茶", "坚果礼盒"), goods(list));
        // A second tap on the price title reverses the order to cheapest first.
        tapId(R.id.ll_price);
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶", "不粘炒锅"), goods(list));
        tapId(R.id.tv_newproducts);
        assertEquals(Arrays.asList("高山红茶", "坚果礼盒", "不粘炒锅"), goods(list));
        // 重置 drops the chosen brands
        tapId(R.id.ll_filter);
        frames(list);
        tapId(R.id.bt_Reset);
        // Clearing the recorded toasts makes the next assertion pass only on a toast raised after
        // the reset, not the earlier one with the same text.
        ShadowToast.reset();
        tapId(R.id.bt_true);
        assertEquals("请选择品牌 ", ShadowToast.getTextOfLatestToast());
    }

    /** Takes the goods the related search hands back. */
    public static class Picked {
        /**
         * Stays null until a ProductSelects event is posted while this object is registered.
         */
        Products.ProductSelects goods;

        /**
         * EventBus calls this for each posted ProductSelects; with the default thread mode it runs
         * on the posting thread.
         */
        @Subscribe
        public void onEvent(Products.ProductSelects goods) {
            this.goods = goods;
        }
    }

    @Test
    public void relatedSearchFindsGoodsAndHandsTheChosenBack() {
        RelatedSearchActivity related = open(RelatedSearchActivity.class);
        RecyclerView list = related.findViewById(R.id.rv_searck_related);
        // With no term entered, the related list shows all five goods.
        assertEquals(Arrays.asList("坚果礼盒", "高山红茶", "补水面膜", "丝绒口红", "不粘炒锅"), column(list, R.id.tv_onekey_productname));
        search("面膜");
        assertEquals(Arrays.asList("补水面膜"), column(list, R.id.tv_onekey_productname));
        assertTrue(shows(related, "¥39.90"));

        Picked picked = new Picked();
        // Registering before the tap makes sure the post is not missed; the finally block
        // unregisters so the default bus keeps no subscriber from this test.
        EventBus.getDefault().register(picked);
        try {
            tap("补水面膜");
            assertTrue(related.isFinishing());
            assertNotNull(picked.goods);
            assertEquals("补水面膜", picked.goods.getName());
        } finally {
            EventBus.getDefault().unregister(picked);
        }

        RelatedSearchActivity none = open(RelatedSearchActivity.class);
        search("手机");
        assertTrue(waitFor(() -> placeholder(none.findViewById(R.id.rv_searck_related), R.mipmap.search_no_find)));
        // An empty result keeps the related search open, unlike choosing a goods row.
        assertFalse(none.isFinishing());
    }
}
