/*
 * Checks the fans screen, opened with the signed-in member from me() cached as NewMyView would
 * pass it. This covers its name search and the screen of lapsed fans. It then checks an ordinary
 * member's friends screen and its way to the gold card offer. The tall h2000dp screen is set so
 * the lists' rows fit on screen for texts().
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.my.ui.GoDieFansActivity;
import com.first.chujiayoupin.module.my.ui.MyFansActivity;
import com.first.chujiayoupin.module.my.ui.MyFriendActivity;
import com.first.chujiayoupin.module.my.ui.NewMyView;
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity;
import com.renlalix.base_lib.data.cache.Cache;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The fans (lasting and lapsed, searched by name) and the friends. */
@Config(qualifiers = "h2000dp")
public class FansTest extends JobTestBase {

    @Test
    public void fansSearchAndTheLapsedOnes() throws Exception {
        signIn("13800002401");
        Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + MyFansActivity.class.getName() + "-data", me());
        Activity fans = open(MyFansActivity.class);
        // The title counts the three current fans; 老周 is not among them and shows only on the
        // lapsed screen below.
        assertTrue(texts(), shows("我的粉丝（3）"));
        assertTrue(texts(), texts().contains("姓名：王小雨"));
        assertTrue(texts(), texts().contains("阿杰"));
        assertTrue(texts(), texts().contains("Coco"));
        assertFalse(texts().contains("老周"));

        type(R.id.my_fans_et_search, "小雨");
        tapId(R.id.my_fans_tv_search);
        // The search narrows the rows, but the title keeps the count of all fans.
        assertTrue(texts(), waitFor(() -> !texts().contains("阿杰")));
        assertTrue(texts(), texts().contains("姓名：王小雨"));
        assertTrue(texts(), texts().contains("我的粉丝（3）"));
        type(R.id.my_fans_et_search, "无此人");
        tapId(R.id.my_fans_tv_search);
        // A name with no match shows a message quoting the searched name.
        assertTrue(texts(), shows("未找到名称为\"无此人\"的粉丝"));

        tapId(R.id.my_fans_go_die);
        assertTrue(next(fans) instanceof GoDieFansActivity);
        assertTrue(texts(), shows("失效日期：2024-05-01 08:00:00"));
        assertTrue(texts(), texts().contains("老周"));
    }

    @Test
    public void friendsOfAnOrdinaryMemberLeadToTheGoldCard() {
        signIn("13800002402");
        Activity friends = open(MyFriendActivity.class);
        assertTrue(texts(), shows("我想成为金卡会员"));
        // Two friends now plus eight more gives the ten the reward needs.
        assertTrue(texts(), shows("您有2个好友啦，还差8个好友可以获得奖励~"));
        assertTrue(texts(), texts().contains("阿杰"));
        withText("金卡会员");
        // The explanation dialog is closed with 我已了解 before the share button is tapped.
        tapId(R.id.my_friend_explain);
        assertTrue(texts(), shows("我已了解"));
        tap("我已了解");
        tapId(R.id.my_friend_share);
        assertTrue(next(friends) instanceof GoldCardActivity);
        assertTrue(texts(), shows("99元升级为会员"));
    }
}
