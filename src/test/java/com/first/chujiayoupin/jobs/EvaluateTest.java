/*
 * Checks the 评价 screen and the article comments screen, each opened with the record its caller
 * would cache under a "from to target -data" key. One test rates a paid order's line with stars,
 * words and a photo from a simulated camera result. It then reads the saved comment and the
 * uploaded image back from the server store. Another test trips the star rule and then the
 * five-character rule. The comment tests send, delete and reply, reading the title's count after
 * each step.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.commodity.ui.CommentActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity;
import com.first.chujiayoupin.module.commodity.ui.PublishEvaluateActivity;
import com.first.chujiayoupin.module.my.ui.MyOrderView;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;

/** Evaluating a completed order's goods, and the comments on a grass article. */
public class EvaluateTest extends JobTestBase {

    /** As the my orders' 评价 button: stars, words and a photo for each line, then 发布. */
    @Test
    public void evaluateAnOrderWithAPhoto() throws Exception {
        signIn("13800000051");
        Order order = paidOrder("13800000051", "1011", 1, true);
        PublishEvaluateActivity screen = openEvaluate();
        // Touching the fourth star gives the rating its 喜欢 label.
        star(4);
        assertTrue(texts(), shows("喜欢"));
        type(R.id.et_user_evaluate, "坚果很新鲜，包装完好");
        tap("+");
        // The camera and storage permissions are granted first so that 拍照 goes straight to the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap("拍照");
        // The camera intent the screen started is kept so it can be answered below.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes bytes where the screen reads the photo, then answers the camera with RESULT_OK,
        // as a camera does after saving its picture.
        Files.write(screen.getImageFile().toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits until the photo list holds two children, so the photo is in before 发布.
        assertTrue(waitFor(() -> ((ViewGroup) view(R.id.fl_evaluate_list)).getChildCount() == 2));
        tap("发布");
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server's record of the order has commentState 2 once the comment is accepted.
        assertEquals(2, order.commentState);
        List<JsonObject> saved = server.store.bag("productComments", ArrayList<JsonObject>::new);
        // The newest saved comment is the last one in the bag.
        JsonObject c = saved.get(saved.size() - 1);
        assertEquals("4", c.get("DPStar").getAsString());
        assertEquals("坚果很新鲜，包装完好", c.get("DPContent").getAsString());
        assertEquals(1, c.getAsJsonArray("ImgUrls").size());
        String img = c.getAsJsonArray("ImgUrls").get(0).getAsString();
        // The comment's image URL must be a key of the server's uploaded images.
        assertTrue(img, server.store.bag("images", HashMap<String, byte[]>::new).containsKey(img));
    }

    /** 发布 is refused while a line has no stars, then while its words are under five. */
    @Test
    public void evaluationNeedsStarsAndFiveWords() throws Exception {
        signIn("13800000052");
        paidOrder("13800000052", "2011", 1, true);
        PublishEvaluateActivity screen = openEvaluate();
        // Six characters but no stars: the star rule is checked before the length.
        type(R.id.et_user_evaluate, "很好很好很好");
        tap("发布");
        assertEquals("请补全商品评分", ShadowToast.getTextOfLatestToast());
        star(1);
        assertTrue(shows("很不满意"));
        // Four characters, one short of the five needed.
        type(R.id.et_user_evaluate, "很好很好");
        tap("发布");
        assertEquals("评论内容最少5个字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** An article's comments: a new comment, a reply to a reply (回复 @name), deleting mine. */
    @Test
    public void commentReplyAndDelete() {
        signIn("13800000053");
        CommentActivity screen = openComments(1);
        assertTrue(texts(), shows("1评论"));
        assertTrue(shows("谢谢支持"));
        type(R.id.et_name, "买了两盒");
        tapId(R.id.tv_send);
        assertTrue(texts(), shows("2评论"));
        // Tapping the text of one's own comment asks whether to delete it.
        tap(inRow("买了两盒", R.id.tv_comment));
        assertTrue(((TextView) view(R.id.tv_dialog_msg)).getText().toString().equals("是否删除评论？"));
        tap("确定");
        assertTrue(texts(), shows("1评论"));
        assertFalse(texts().contains("买了两盒"));

        // Replies to the 谢谢支持 entry, so the sent text is prefixed with 回复 and the name of the
        // person replied to.
        tap(inRow("谢谢支持", R.id.tv_reply_commemt));
        type(R.id.et_name, "多少钱一盒");
        tapId(R.id.tv_send);
        assertTrue(texts(), shows("回复 @美食家小周：多少钱一盒"));
        // A reply does not raise the count, so the title still reads 1评论.
        assertEquals("1评论", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        // what is sent next is a comment on the article again
        type(R.id.et_name, "还有货吗");
        tapId(R.id.tv_send);
        assertTrue(texts(), shows("2评论"));
        assertFalse(texts().contains("回复 @美食家小周：还有货吗"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        signIn("13800000054");
        openComments(2);
        assertTrue(texts(), shows("求口红色号"));
        tapId(R.id.tv_send);
        assertEquals("内容不能为空～", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("1评论"));
    }

    /** The screen as the order list's 评价 opens it: that list's record of the order, cached. */
    private static PublishEvaluateActivity openEvaluate() throws Exception {
        // Caches the first order of the order list under the key the screen reads: the source
        // class name, "to", the target class name and "-data".
        Cache.INSTANCE.putCache(MyOrderView.class.getName() + "to" + PublishEvaluateActivity.class.getName() + "-data",
                NetKt.load(ConnectApi.class).orderlist().execute().body().getResult().getResults().get(0));
        return open(PublishEvaluateActivity.class);
    }

    /** The screen as an article opens it: the article's id, cached. */
    private static CommentActivity openComments(int articleId) {
        Cache.INSTANCE.putCache(GrassDetailsActivity.class.getName() + "to" + CommentActivity.class.getName() + "-data", articleId);
        return open(CommentActivity.class);
    }

    /** Touches the n-th star of the rating. */
    private static void star(int n) {
        View bar = view(R.id.ratingbar);
        // x is the middle of the n-th star, taking each star as 24 dp wide. For n = 4 that is 3.5
        // × 24 = 84 dp, times the density in pixels. y is 5 px. Only ACTION_DOWN is dispatched,
        // and settle lets the screen react.
        float x = (n - 0.5f) * 24 * bar.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        settle();
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(String text, int id) {
        // Climbs to the nearest ancestor holding id, so the match comes from this row's view and
        // not from another row's.
        View v = withText(text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }
}
