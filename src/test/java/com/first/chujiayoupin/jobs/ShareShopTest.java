package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.home.ui.QuestionWebActivity;
import com.first.chujiayoupin.module.home.ui.ShareShopActivity;
import org.junit.Test;

/**
 * The invite-to-open-shop page with its pictures and questions, sharing its link through the
 * share popup (WeChat, with no WeChat app here, or a copy); a question's page.
 */
public class ShareShopTest extends JobTestBase {

    @Test
    public void shareShopSharesTheInviteLinkAndOpensAQuestion() {
        signIn("13800000071");
        ShareShopActivity shop = open(ShareShopActivity.class);
        assertTrue(texts(), shows("开店需要费用吗？"));
        assertTrue(shows("开店免费，无需囤货。"));
        // one page and one dot a picture
        assertEquals(3, ((ViewGroup) view(R.id.ll_tag)).getChildCount());
        assertEquals(3, ((android.support.v4.view.ViewPager) view(R.id.vp_shareshop)).getAdapter().getCount());

        tapId(R.id.share_bottom);
        assertTrue(shows("复制链接"));
        tap("复制链接");
        ClipboardManager clip = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://m.shop.example/shop?inviter="));
        assertFalse(texts().contains("复制链接"));
        // WeChat: the request goes to the SDK (no WeChat app here) and the popup closes
        tapId(R.id.check_img);
        tap("微信好友");
        assertFalse(texts().contains("微信好友"));

        tap("收益如何到账？");
        Activity question = next(shop);
        assertTrue(question instanceof QuestionWebActivity);
        assertTrue(shows("常见问题"));
        assertTrue(texts(), shows("订单完成后收益进入余额，可申请提现到银行卡。"));
    }
}
