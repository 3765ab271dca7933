/*
 * Drives the 砍价 screens against the test server. Each test signs in a customer with one address,
 * then starts a bargain either through the list's popups or straight through ConnectApi's
 * BragainCommitInfo. It then checks the cut amounts, toasts and navigation on the details, goods
 * and my-bargains screens. Two tests change the shared server store before a screen opens: one
 * sets a stock to zero, the other sets the hours to zero. The hours change is undone in a finally
 * block because the other tests read the same store.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.BargainCommitParam;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.module.home.ui.ReduceGoodsActivity;
import com.first.chujiayoupin.module.home.ui.ReduceGoodsDetailActivity;
import com.first.chujiayoupin.module.home.ui.ReducePriceDetailsActivity;
import com.first.chujiayoupin.module.home.ui.ReducePriceFreeActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.net.NetKt;
import com.renlalix.base_lib.model.WeiXin;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bargains, 砍价免费拿: start one on a product, cut it, see it again from the lists. */
public class BargainTest extends JobTestBase {

    /** Signs a customer in with one address; its id. */
    private static int customer(String phone) throws Exception {
        // Signing in first makes the new address belong to this phone's account. The address id
        // comes back as a string and is parsed so callers can hand it to BargainCommitParam as an
        // int.
        signIn(phone);
        return Integer.parseInt(NetKt.load(ConnectApi.class)
                .newAddress(new RAddressNew("", "王五", phone, "江苏省", "南京市", "鼓楼区", "中山路2号")).execute().body().getResult().getId());
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(String text, int id) {
        // Climbs from the view showing text to the nearest ancestor that holds a view with id. The
        // match therefore comes from that row and not from another row that uses the same id.
        View row = withText(text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    @Test
    public void startABargainAndCutItYourself() throws Exception {
        customer("13800001301");
        Activity list = open(ReducePriceFreeActivity.class);
        assertTrue(texts(list), shows(list, "高山红茶"));
        assertTrue(texts(list), shows(list, "价值88.00元"));
        // The row's get button opens the spec popup, which is followed by the address popup.
        tap(inRow("高山红茶", R.id.get));
        // the spec popup: its only spec comes chosen; then the address popup and its confirmation
        tapId(R.id.h_bt_confirm);
        assertTrue(texts(), shows("中山路2号"));
        // Picking the customer's address by its name and confirming it starts the bargain and
        // opens its details.
        tap("王五");
        tap("确定");
        Activity details = next(list);
        assertTrue(details instanceof ReducePriceDetailsActivity);
        // A new bargain has no cut yet, so the whole 88.00 value is still owed.
        assertTrue(texts(details), shows(details, "已砍0.00元，还差88.00元"));
        assertTrue(texts(details), shows(details, "￥88.00"));
        // the invitation view: copying the bargain's share link
        assertTrue(texts(), shows("发给好友"));
        tap("复制链接");
        ClipboardManager clips = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clips.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://m.shop.example/bargain?id="));

        // the starter's own cut: an equal share of 5 cuts
        tapId(R.id.tv_reduce_type);
        // Each cut is 88.00 / 5 = 17.60, so after the own cut the price still owed is 88.00 -
        // 17.60 = 70.40.
        assertTrue(waitFor(() -> "自砍成功，多砍了一刀 17.60元".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(details), shows(details, "已砍17.60元，还差70.40元"));
        assertTrue(texts(details), shows(details, "自己砍了一刀"));
        // a second own cut is refused with the server's message
        tapId(R.id.tv_reduce_type);
        assertTrue(waitFor(() -> "您已经砍过了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRunningBargainOpensFromTheListAndFromMyBargains() throws Exception {
        int address = customer("13800001302");
        // Starting the bargain through the API skips the popups, so the list's row shows it as
        // already running.
        NetKt.load(ConnectApi.class).BragainCommitInfo(new BargainCommitParam(102, 1, 1021, address, 88.0)).execute();

        // the list's button of a product being bargained opens that bargain
        ReducePriceFreeActivity list = open(ReducePriceFreeActivity.class);
        assertTrue(texts(list), shows(list, "高山红茶"));
        tap(inRow("高山红茶", R.id.get));
        // The button of the dialog that follows leads to the running bargain's details rather than
        // to a new spec popup.
        tapId(R.id.bt_r_derstand);
        Activity details = next(list);
        assertTrue(texts(details), shows(details, "已砍0.00元，还差88.00元"));

        // the goods of the bargain
        tapId(R.id.rl_goods_item);
        Activity goods = next(details);
        assertTrue(goods instanceof ReduceGoodsDetailActivity);
        assertTrue(texts(goods), shows(goods, "￥88.00"));
        assertTrue(texts(goods), shows(goods, "高山红茶"));

        // leaving the details offers the share view first
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(), shows("已有25人免费拿"));
        tapId(R.id.share_cancel);
        // Only cancelling the share view finishes the details screen.
        assertTrue(details.isFinishing());

        // my bargains, from the list's header
        tapId(R.id.my_free1);
        Activity mine = next(list);
        assertTrue(mine instanceof ReduceGoodsActivity);
        // My bargains words the same 88.00 as 还剩 where the details screen says 还差.
        assertTrue(texts(mine), shows(mine, "已砍0.00元，还剩88.00元"));
        tap("继续砍价");
        assertTrue(next(mine) instanceof ReducePriceDetailsActivity);
    }

    @Test
    public void aSoldOutProductIsRefused() throws Exception {
        customer("13800001303");
        // Empties the stock of the activity whose Id is 4 in the server data before the list
        // loads, so the list builds that row as sold out.
        for (JsonElement a : server.store.data.getAsJsonObject("bargain").getAsJsonArray("activities"))
            if (a.getAsJsonObject().get("Id").getAsInt() == 4) a.getAsJsonObject().addProperty("Stock", 0);
        Activity list = open(ReducePriceFreeActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_r_list);
        // Waits for all five rows, then scrolls to the fifth (position 4) so its row is bound and
        // inRow can reach it.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5));
        rows.scrollToPosition(4);
        assertTrue(texts(list), shows(list, "坚果礼盒"));
        View button = inRow("坚果礼盒", R.id.get);
        assertEquals("已抢光", ((android.widget.TextView) button).getText().toString());
        tap(button);
        // Tapping a sold-out button gives only a toast and starts no popup.
        assertEquals("商品已经被抢光啦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachGroupShareCutsTheSharePrice() throws Exception {
        int address = customer("13800001304");
        // 不粘炒锅's bargain: 2.00 more for each of 3 shares to a group chat
        NetKt.load(ConnectApi.class).BragainCommitInfo(new BargainCommitParam(301, 3, 3011, address, 159.0)).execute();
        Activity mine = open(ReduceGoodsActivity.class);
        assertTrue(texts(mine), shows(mine, "继续砍价"));
        tap("继续砍价");
        Activity details = next(mine);
        assertTrue(texts(details), shows(details, "再分享3个群聊，可多砍2.0元"));
        // WeChat's answer: shared
        EventBus.getDefault().post(new WeiXin.WXShareResult("0"));
        assertTrue(waitFor(() -> "分享群聊成功，多砍了一刀 2.00元".equals(ShadowToast.getTextOfLatestToast())));
        // One group share takes 2.00 off: the shares left drop from 3 to 2, and 159.00 - 2.00
        // leaves 157.00 owed.
        assertTrue(texts(details), shows(details, "再分享2个群聊，可多砍2.0元"));
        assertTrue(texts(details), shows(details, "已砍2.00元，还差157.00元"));
    }

    @Test
    public void aFailedBargainsSpecSheetTakesASpecWithTheQuantityCleared() throws Exception {
        int address = customer("13800001305");
        NetKt.load(ConnectApi.class).BragainCommitInfo(new BargainCommitParam(202, 2, 2021, address, 129.0)).execute();
        JsonObject bargain = server.store.data.getAsJsonObject("bargain");
        bargain.addProperty("hours", 0); // out of time: it failed
        // The finally block puts the hours back to 24, because the store is shared with the other
        // tests and a zero would fail their bargains too.
        try {
            Activity mine = open(ReduceGoodsActivity.class);
            // A performClick on the second bottom radio button switches my bargains to the list
            // where the failed bargain offers 重砍一次.
            mine.findViewById(R.id.rb_bottom2).performClick();
            assertTrue(texts(mine), shows(mine, "重砍一次"));
            // the spec sheet again: the quantity emptied, then a spec chosen
            tap("重砍一次");
            // The quantity field is emptied before a spec is chosen, to check that an empty
            // quantity does not block the choice.
            type(R.id.h_et_num, "");
            tap("正红");
            assertTrue(texts(), shows("已选择: 正红"));
        } finally {
            bargain.addProperty("hours", 24);
        }
    }
}
