package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.RBalanceRecord;
import com.first.chujiayoupin.module.home.ui.FreeGoodsActivity;
import com.first.chujiayoupin.module.home.ui.HelpDetailsActivity;
import com.first.chujiayoupin.module.home.ui.HelpFreeActivity;
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.net.NetKt;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Help for free, 助力享免单: sign up for a product, then follow it in my free goods. */
public class HelpFreeTest extends JobTestBase {

    private static void customer(String phone) throws Exception {
        signIn(phone);
        NetKt.load(ConnectApi.class).newAddress(new RAddressNew("", "赵六", phone, "湖北省", "武汉市", "江汉区", "解放大道3号")).execute();
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(String text, int id) {
        View row = withText(text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    /**
     * The spec popup (its only spec comes chosen), the address popup and its confirmation; the
     * sign-up's details open from the screen the popups came on, 3 helpers short.
     */
    private static Activity confirmSignUp(Activity from) {
        tapId(R.id.h_bt_confirm);
        assertTrue(texts(), shows("解放大道3号"));
        tap("赵六");
        tap("确定");
        Activity details = next(from);
        assertTrue(details instanceof HelpDetailsActivity);
        assertTrue(texts(details), shows(details, "再邀请3位好友助力即可免费领取"));
        return details;
    }

    @Test
    public void signUpThenFollowItInMyFreeGoods() throws Exception {
        customer("13800001401");
        HelpFreeActivity list = open(HelpFreeActivity.class);
        assertTrue(texts(list), shows(list, "需3人助力"));
        View get = inRow("不粘炒锅", R.id.get);
        assertEquals("免费领", ((TextView) get).getText().toString());
        tap(get);
        Activity details = confirmSignUp(list);
        tap("去邀请");
        assertEquals("3位", ((TextView) view(R.id.invatation_people_nuber)).getText().toString());

        // my free goods, from the list's header: the sign-up runs, 3 helpers short
        tapId(R.id.my_free);
        Activity mine = next(list);
        assertTrue(mine instanceof FreeGoodsActivity);
        assertTrue(texts(mine), shows(mine, "需3助力,还差"));
        tap(mine.findViewById(R.id.free_again));
        assertTrue(next(mine) instanceof HelpDetailsActivity);
        tap(mine.findViewById(R.id.mfree_title));
        Activity goods = next(mine);
        assertTrue(goods instanceof HelpGoodsDetailActivity);
        assertTrue(texts(goods), shows(goods, "继续邀请"));
        assertTrue(texts(goods), shows(goods, "不粘炒锅"));

        // a friend helps on the shared page (outside the app): 2 helpers short, the friend listed
        int signUp = NetKt.load(ConnectApi.class).myHelpGoods(new RBalanceRecord(0, 20)).execute().body().getResult().getResults().get(0).getId();
        server.store.help(signUp, server.store.user("13800001404"));
        mine = open(FreeGoodsActivity.class);
        assertTrue(texts(mine), shows(mine, "需3助力,还差\n2\n人"));
        tap(mine.findViewById(R.id.free_again));
        details = next(mine);
        assertTrue(texts(details), shows(details, "再邀请2位好友助力即可免费领取"));
        assertTrue(texts(details), shows(details, "138****1404"));
        // the third helper's help orders it free
        server.store.help(signUp, server.store.user("13800001405"));
        server.store.help(signUp, server.store.user("13800001406"));
        mine = open(FreeGoodsActivity.class);
        assertTrue(texts(mine), shows(mine, "助力成功，请在我的订单中查看"));
    }

    /** The same sign-up from the goods page a row opens: 免费领, the spec, the address, 确定. */
    @Test
    public void signUpFromTheGoodsPage() throws Exception {
        customer("13800001407");
        HelpFreeActivity list = open(HelpFreeActivity.class);
        assertTrue(texts(list), shows(list, "不粘炒锅"));
        tap("不粘炒锅");
        Activity goods = next(list);
        assertTrue(goods instanceof HelpGoodsDetailActivity);
        assertTrue(texts(goods), shows(goods, "不粘炒锅"));
        tapId(R.id.h_confirmOrder);
        confirmSignUp(goods);
    }

    @Test
    public void aProductWithNothingToGiveIsRefused() throws Exception {
        customer("13800001402");
        HelpFreeActivity list = open(HelpFreeActivity.class);
        assertTrue(texts(list), shows(list, "高山红茶"));
        View get = inRow("高山红茶", R.id.get);
        assertEquals("已抢光", ((TextView) get).getText().toString());
        tap(get);
        assertEquals("商品已经被抢光啦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSignUpsShowTheEmptyRow() throws Exception {
        customer("13800001403");
        Activity mine = open(FreeGoodsActivity.class);
        assertTrue(texts(mine), shows(mine, "您还没有免单商品哦，快去领取吧！"));
    }
}
