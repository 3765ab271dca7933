/*
 * Makes favourites and tracks through ConnectApi's favorite and goodsDetail before the screens
 * open, then compares the screens with the per-user bags in the server store. row looks only at
 * the RecyclerView's attached children, so waiting on it also waits for the rows to be bound. The
 * tests cover prices and off-sale marks, opening a product and deleting a favourite. They also
 * cover the empty placeholder and pull-to-reload, and tracks grouped under day headings and then
 * cleared.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RFavorite;
import com.first.chujiayoupin.model.RGoodsRequstModel;
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity;
import com.first.chujiayoupin.module.my.ui.MyFavoriteActivity;
import com.first.chujiayoupin.module.my.ui.MyTracksActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.net.NetKt;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import shopstub.User;

/** The favourites and the browsing tracks: lists, delete, clear, pull to reload. */
@Config(qualifiers = "h2000dp")
public class FavoriteTracksTest extends JobTestBase {

    static void favorite(String productId) throws Exception {
        NetKt.load(ConnectApi.class).favorite(new RFavorite(productId, "", "", "")).execute();
    }

    /**
     * Opening a product's details is what records a track, as the tracks test relies on.
     */
    static void look(String productId) throws Exception {
        NetKt.load(ConnectApi.class).goodsDetail(new RGoodsRequstModel(productId, "S1001")).execute();
    }

    /**
     * The named list kept for this phone's user in the server store, with ArrayList::new supplying
     * an empty one.
     */
    static List<Map<String, Object>> bag(String phone, String name) {
        return server.store.user(phone).bag(name, ArrayList::new);
    }

    /** The list's row of this product (its title view), or null. */
    static TextView row(RecyclerView list, String name) {
        // Only attached children are scanned, so a row that is scrolled off or not yet bound gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_goods_title);
            if (title != null && name.contentEquals(title.getText())) return title;
        }
        return null;
    }

    @Test
    public void favouritesListDeleteAndOpenTheProduct() throws Exception {
        signIn("13800000041");
        favorite("302");
        favorite("101");
        MyFavoriteActivity favorites = open(MyFavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recycle_track);
        assertTrue(texts(), waitFor(() -> row(list, "坚果礼盒") != null));
        // The parent of each title holds that row's price and sell_out views.
        View nuts = (View) row(list, "坚果礼盒").getParent(), box = (View) row(list, "收纳箱").getParent();
        assertEquals("59.00", ((TextView) nuts.findViewById(R.id.tv_goods_price)).getText().toString());
        // the product taken off sale is marked
        assertTrue(box.findViewById(R.id.sell_out).isShown());
        assertFalse(nuts.findViewById(R.id.sell_out).isShown());

        tap(nuts);
        Activity goods = next(favorites);
        assertTrue(goods instanceof GoodsActivity);

        // The delete button sits two levels above the row's content, outside the part that holds
        // the title.
        tap(((View) box.getParent().getParent()).findViewById(R.id.item_delete));
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // One of the two favourites is left in the server's bag.
        assertEquals(1, bag("13800000041", "favorites").size());
        assertTrue(waitFor(() -> row(list, "收纳箱") == null));
        assertTrue(row(list, "坚果礼盒") != null);
    }

    @Test
    public void noFavouritesShowThePlaceholderAndAPullReloads() throws Exception {
        signIn("13800000042");
        MyFavoriteActivity favorites = open(MyFavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recycle_track);
        // With no favourites the adapter still reports two items, and the first child is the
        // ImageView placeholder.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(list.getChildAt(0) instanceof ImageView);

        favorite("201");
        // Dragging the list down 400 reloads it, which picks up the favourite added after the
        // screen opened.
        drag(list, 400);
        assertTrue(texts(), waitFor(() -> row(list, "补水面膜") != null));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tracksAreGroupedByDayAndCleared() throws Exception {
        signIn("13800000043");
        look("101");
        look("201");
        List<Map<String, Object>> tracks = bag("13800000043", "tracks");
        // The first 10 characters of the first track's Time give its day, which is used to find
        // today's heading.
        String today = ((String) tracks.get(0).get("Time")).substring(0, 10);
        // Moving the other track to an older day gives the list two day headings.
        tracks.get(1).put("Time", "2024-05-01 10:00:00");
        MyTracksActivity screen = open(MyTracksActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycle_track);
        assertTrue(texts(), shows("2024-05-01"));
        // a day heading, then that day's products, newest first
        String shown = texts();
        // Positions in the screen's text must run in this order: today's heading, 补水面膜, the older
        // heading, then 坚果礼盒.
        int day1 = shown.indexOf(today), mask = shown.indexOf("补水面膜"), day2 = shown.indexOf("2024-05-01"), nuts = shown.indexOf("坚果礼盒");
        assertTrue(shown, day1 >= 0 && day1 < mask && mask < day2 && day2 < nuts);

        tap("清空");
        assertTrue(shows("是否清空所有浏览记录"));
        tap("清除");
        // tracks is the live server bag, so this waits until the clear has reached the server.
        assertTrue(waitFor(tracks::isEmpty));
        assertTrue(waitFor(() -> row(list, "坚果礼盒") == null && list.getChildAt(0) instanceof ImageView));
        // nothing left to clear
        tap("清空");
        // With no tracks left, 清空 gives a toast instead of the dialog.
        assertEquals("暂无浏览记录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
