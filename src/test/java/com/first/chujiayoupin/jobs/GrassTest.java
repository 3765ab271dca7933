/*
 * Exercises the grass community with Robolectric: the recommended feed, article details with
 * comments, likes, collections, follows, writing, editing and deleting articles, each user's page,
 * and search. Every test runs on a screen 2000dp high. The helpers find views by their text and
 * climb to the list row that holds them, and most checks read toasts, selection state or the
 * joined screen text. Server state is set up through ConnectApi calls or by changing server.store
 * rules directly.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.ArticleEdit;
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassMasterActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassSearchActivity;
import com.first.chujiayoupin.module.commodity.ui.MyFocusActivity;
import com.first.chujiayoupin.module.commodity.ui.PersonalGrassActivity;
import com.first.chujiayoupin.module.commodity.ui.WriteArticleActivity;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.net.NetKt;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The grass community, an article's details, likes, follows, writing, masters and search. */
@Config(qualifiers = "h2000dp")
public class GrassTest extends JobTestBase {

    private static String text(int id) {
        // The cast assumes the view with this id is a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** Selects the tab with this title (a tab takes a tap without a click listener). */
    private static void tabTo(String title) {
        ((View) withText(title).getParent()).performClick();
        settle();
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(String text, int id) {
        // findViewById also matches the view itself, so the climb stops at the first ancestor,
        // starting with the text view, that holds a view with this id; for a list row that is the
        // row's own view, not a neighbour's.
        View v = withText(text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Opens the article with this title from the community's recommended feed. */
    private static Activity article(String title) {
        // A new community screen is opened on each call, and the started details screen is
        // returned.
        GrassCommunityActivity community = open(GrassCommunityActivity.class);
        assertTrue(texts(), shows(title));
        tap(title);
        return next(community);
    }

    @Test
    public void communityFeedOpensAnArticleWithItsComments() {
        GrassCommunityActivity community = open(GrassCommunityActivity.class);
        assertTrue(texts(), shows("夏天的补水秘诀"));
        // the recommended feed puts the most liked first; the tags are tabs
        String feed = texts();
        assertTrue(feed, feed.indexOf("夏天的补水秘诀") < feed.indexOf("办公室必备的健康零食"));
        assertTrue(feed, feed.contains("美妆"));
        // liking asks for a login first
        tap(inRow("夏天的补水秘诀", R.id.like_rl));
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("58", ((TextView) inRow("夏天的补水秘诀", R.id.tv_like_amount)).getText().toString());
        tap("办公室必备的健康零食");
        Activity details = next(community);
        assertTrue(details instanceof GrassDetailsActivity);
        assertTrue(texts(), shows(details, "每天一小包坚果"));
        // Details show the article text, its author and the comment count with the comments.
        assertTrue(shows(details, "美食家小周"));
        assertTrue(shows("全部评论2条"));
        assertTrue(texts(), shows("美妆达人Lily：这个坚果我也在吃，确实不错"));
        // a reviewed article shares its link through the share popup
        tapId(R.id.check_img);
        assertTrue(shows("复制链接"));
        tapId(R.id.fl_share_3);
        // The copy-link share puts the article link on the system clipboard as the first clip
        // item.
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://m.shop.example/grass/article/1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // my page wants a login, then opens
        tapId(R.id.user_rimage);
        assertTrue(next(community) instanceof LoginActivity);
        signIn("13800000054");
        // After signIn the same tap opens the user's own page, with the number masked to its first
        // three and last four digits.
        assertTrue(next(community) instanceof GrassMasterActivity);
        assertTrue(texts(), shows("138****0054"));
    }

    @Test
    public void aPlainTitleOfBase64LengthShowsInTheFeedAsWritten() throws Exception {
        signIn("13800000056");
        // four characters, a length base64 has, and one of them a base64 letter
        NetKt.load(ConnectApi.class).edit(new ArticleEdit(0, "夏日T恤", "纯棉透气，洗了不变形。",
                new ArrayList<>(Collections.singletonList("http://img.shop.example/grass/t.jpg")), new ArrayList<>())).execute();
        open(GrassCommunityActivity.class);
        // The feed shows the four-character title exactly as sent.
        assertTrue(texts(), shows("夏日T恤"));
    }

    @Test
    public void likeAndCollectInTheDetailsThenMyCollection() {
        signIn("13800000051");
        GrassCommunityActivity community = open(GrassCommunityActivity.class);
        assertTrue(shows("厨房好物分享"));
        tap("厨房好物分享");
        next(community);
        // The like count goes from 12 to 13, and the likers line adds the signed-in user with the
        // masked number.
        assertTrue(shows("(12)"));
        tapId(R.id.iv_zan);
        assertTrue(texts(), shows("(13)"));
        assertTrue(texts(), shows("138****0051等13人点了赞"));
        tapId(R.id.iv_favorite);
        // Collecting moves the collection count from 0 to 1 and selects the icon.
        assertTrue(texts(), shows("(1)"));
        assertTrue(view(R.id.iv_favorite).isSelected());
        // this one is still under review: no sharing yet
        tapId(R.id.check_img);
        assertEquals("小编还在审核哦，通过后可以分享～", ShadowToast.getTextOfLatestToast());

        // my page's collection tab lists it until I drop it
        tapId(R.id.user_rimage);
        Activity mine = next(community);
        // The collection tab lists the collected article by its text; dropping it takes a
        // confirmation and then shows the empty message.
        tabTo("收藏");
        assertTrue(texts(), shows(mine, "不粘炒锅煎蛋不粘底，少油更健康。"));
        tap("取消收藏");
        tap("确定");
        assertTrue(texts(), shows("您还没收藏过文章哦"));
    }

    @Test
    public void followAMasterThenMyFollowsAndTheirFans() {
        signIn("13800000053");
        GrassCommunityActivity community = open(GrassCommunityActivity.class);
        assertTrue(shows("夏天的补水秘诀"));
        // The author's picture in a feed row opens that author's page, with 1 follow, 2 fans and
        // their comments.
        tap(inRow("夏天的补水秘诀", R.id.riv_grass_pic));
        PersonalGrassActivity lily = (PersonalGrassActivity) next(community);
        assertTrue(texts(), shows(lily, "美妆达人Lily"));
        assertEquals("1", text(R.id.tv_attention));
        assertEquals("2", text(R.id.tv_Fan_num));
        assertTrue(texts(), shows(lily, "收纳控阿杰：求口红色号"));
        tapId(R.id.tv_atten);
        // Following changes the button to 已关注 once the server replies.
        assertTrue(waitFor(() -> "已关注".equals(text(R.id.tv_atten))));
        tapId(R.id.rl_fans);
        Activity fans = next(lily);
        // The fan list now holds the signed-in user, masked, next to the fan already there.
        assertTrue(texts(), shows(fans, "138****0053"));
        assertTrue(shows(fans, "收纳控阿杰"));

        // my own page: one follow, which I can drop from my follows
        tapId(R.id.user_rimage);
        GrassMasterActivity mine = (GrassMasterActivity) next(community);
        // The follow count loads after the page opens, so it is polled until it reads 1.
        assertTrue(waitFor(() -> "1".equals(text(R.id.tv_attention))));
        tapId(R.id.ll_atten);
        MyFocusActivity follows = (MyFocusActivity) next(mine);
        assertTrue(shows(follows, "美妆达人Lily"));
        // Tapping 已关注 in my follows drops the follow, and the list shows its empty message.
        tap("已关注");
        assertTrue(texts(), shows("暂无关注的人"));
    }

    @Test
    public void writingNeedsTextAndAPictureThenPublishes() throws Exception {
        signIn("13800000052");
        GrassCommunityActivity community = open(GrassCommunityActivity.class);
        tapId(R.id.tv_article);
        WriteArticleActivity write = (WriteArticleActivity) next(community);
        type(R.id.et_title, "阳台种菜");
        // The content check comes first: 太短 is 2 characters, under the minimum of 10.
        type(R.id.et_content, "太短");
        tapId(R.id.bt_release);
        assertEquals("发表内容不少于10个字", ShadowToast.getTextOfLatestToast());
        type(R.id.et_content, "小番茄一个月就结果了，浇水别太勤。");
        tapId(R.id.bt_release);
        // With enough text the next refusal is the missing picture.
        assertEquals("请添加至少一张图片", ShadowToast.getTextOfLatestToast());

        // a picture from the album is uploaded and shown
        File picture = File.createTempFile("tomato", ".jpg");
        // A temporary .jpg of 120000 bytes is written and its path given to the selector through
        // the images.selector.files system property; the camera and storage permissions are
        // granted so the picker can start.
        Files.write(picture.toPath(), new byte[120000]);
        System.setProperty("images.selector.files", picture.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapId(R.id.fl_up_image);
        tapId(R.id.tv_picture);
        // The album is started for a result; the test builds the selector from that intent and
        // passes its result code and intent back to the write screen.
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, pick.intent).create().get();
        shadowOf(write).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The picture uploads asynchronously; publishing waits until one image URL is held.
        assertTrue(waitFor(() -> write.getImgUrls().size() == 1));
        tapId(R.id.bt_release);
        assertTrue(waitFor(write::isFinishing));
        assertEquals("发布文章成功", ShadowToast.getTextOfLatestToast());

        // once reviewed, my own article's share popup edits and deletes it
        server.store.data.getAsJsonObject("rules").addProperty("reviewSeconds", 0);
        tapId(R.id.user_rimage);
        GrassMasterActivity mine = (GrassMasterActivity) next(community);
        assertTrue(texts(), shows(mine, "小番茄一个月就结果了，浇水别太勤。"));
        tap("阳台种菜");
        GrassDetailsActivity details = (GrassDetailsActivity) next(mine);
        assertTrue(shows(details, "小番茄一个月就结果了，浇水别太勤。"));
        tapId(R.id.check_img);
        assertTrue(waitFor(() -> texts().contains("编辑")));
        tap("编辑");
        WriteArticleActivity edit = (WriteArticleActivity) next(details);
        // The edit screen opens with the article's current title already filled in.
        assertEquals("阳台种菜", text(R.id.et_title));
        type(R.id.et_title, "阳台种番茄");
        tapId(R.id.bt_release);
        assertTrue(waitFor(edit::isFinishing));
        // After the edit is saved, the details screen shows the new title.
        assertTrue(texts(), shows("阳台种番茄"));
        tapId(R.id.check_img);
        assertTrue(waitFor(() -> texts().contains("删除")));
        tap("删除");
        tap("确定");
        // Deleting closes the details screen with a toast, and my page shows its empty message.
        assertTrue(waitFor(details::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(), shows("您还没发布过文章哦"));
    }

    @Test
    public void searchFindsArticlesAndUsersOrShowsNothingFound() {
        GrassSearchActivity search = open(GrassSearchActivity.class);
        assertTrue(texts(), shows("口红"));
        type(R.id.et_input, "坚果");
        ((TextView) view(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(), shows("办公室必备的健康零食"));
        assertTrue(shows("下午茶来一杯高山红茶"));
        assertFalse(texts().contains("夏天的补水秘诀"));

        // 美 matches the two users' names but no article.
        type(R.id.et_input, "美");
        ((TextView) view(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(), shows("美妆达人Lily"));
        assertTrue(shows("美食家小周"));
        // no article has the word: the list gives way to the nothing-found picture
        assertFalse(texts().contains("办公室必备的健康零食"));

        // the words are kept as history, newest first
        search.finish();
        // After finishing and reopening, fl_hos lists the searched words with the latest one at
        // index 0.
        open(GrassSearchActivity.class);
        ViewGroup history = view(R.id.fl_hos);
        assertEquals("美", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("坚果", ((TextView) history.getChildAt(1)).getText().toString());
    }
}
