/*
 * Exercises the material screens against the test server. They cover a venue's product list and
 * switching venues, sharing one product with its QR card, copied text and link, batch sharing a
 * selection, and searching materials to pick pictures to share or download. Each test opens a
 * start screen with open and follows each screen it leads to with next. Small helpers read the
 * clipboard, find a view inside a list row, seed the cache a venue screen reads, and decode a QR
 * bitmap with ZXing.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RMyGroup;
import com.first.chujiayoupin.module.commodity.ui.BatchShareActivity;
import com.first.chujiayoupin.module.commodity.ui.HotBroadProductActivity;
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity;
import com.first.chujiayoupin.module.commodity.ui.MaterialSearchActivity;
import com.first.chujiayoupin.module.commodity.ui.ProductMaterialActivity;
import com.first.chujiayoupin.module.commodity.ui.SelectImageActivity;
import com.first.chujiayoupin.module.commodity.ui.ShareActivity;
import com.first.chujiayoupin.module.home.ui.BannerActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renlalix.base_lib.data.cache.Cache;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A venue's broadcast products, sharing one or a batch, material search and picking pictures. */
public class MaterialTest extends JobTestBase {

    /**
     * Runs before each test, so the app's camera and storage permission checks pass when pictures
     * are picked or saved.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Text of the first item of the primary clip; with nothing copied the clip is null and the
     * call fails the test.
     */
    private static String clip() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(String text, int id) {
        // Start from the view showing the text and climb parents until one contains the id, which
        // gives the row holding both views.
        View v = withText(text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The venue's products, opened as the hot venue list opens them. */
    private static HotBroadProductActivity venue(String name, int id) {
        // The key joins the two screen class names with "to" and ends in "-data", matching how the
        // venue list hands over its choice; opening the product screen after storing it shows that
        // venue's products.
        Cache.INSTANCE.putCache(HotVenueActivity.class.getName() + "to" + HotBroadProductActivity.class.getName() + "-data",
                new RMyGroup(name, id));
        return open(HotBroadProductActivity.class);
    }

    @Test
    public void venueProductsThenShareOneProduct() {
        HotBroadProductActivity venue = venue("美妆专场", 1);
        assertTrue(texts(), shows("补水面膜"));
        assertTrue(shows("丝绒口红"));
        assertTrue(shows("¥39.9"));
        assertTrue(shows("2个规格可选"));
        // another venue is chosen from the venue list
        tapId(R.id.check_im);
        assertTrue(shows("美食专场"));
        tap("美食专场");
        assertTrue(texts(), shows("高山红茶"));
        assertFalse(texts().contains("丝绒口红"));
        assertEquals("美食专场", ((TextView) view(R.id.tab_layout_title)).getText().toString());
        // Finish and reopen on the first venue so the share flow starts from its products again.
        venue.finish();
        venue = venue("美妆专场", 1);
        assertTrue(shows("补水面膜"));
        tap(inRow("补水面膜", R.id.tv_hotshare));
        Activity share = next(venue);
        assertTrue(share instanceof ShareActivity);
        assertTrue(texts(), shows("分享商品素材"));
        assertTrue(shows("玻尿酸补水，10片"));
        // the main picture's card carries a QR code of the product's share link
        String link = ((ShareActivity) share).getModel().getShareLink();
        assertTrue(link, link.startsWith("http"));
        // The QR view holds a BitmapDrawable; its decoded text must equal the share link exactly.
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.iv_qrcode)).getDrawable()).getBitmap();
        assertEquals(link, decodeQr(qr));
        tapId(R.id.ll_link);
        tapId(R.id.tv_share_bottom_copy);
        // Copied text is a header line, the product name, then "购买链接：" followed by the link,
        // separated by newlines.
        assertEquals("【好物推荐】\n补水面膜\n购买链接：" + link, clip());
        // the link opens in the app's web page
        Spanned linkText = (Spanned) ((TextView) view(R.id.tv_share_bottom_link)).getText();
        // Call the first clickable span in the link text directly; it must open the app's web
        // screen on the same link.
        linkText.getSpans(0, linkText.length(), ClickableSpan.class)[0].onClick(view(R.id.tv_share_bottom_link));
        Activity page = next(share);
        assertTrue(page instanceof BannerActivity);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }

    /**
     * Copies the ARGB pixels row by row (stride w) into a w×h array, then binarizes them and reads
     * a QR code from them.
     */
    private static String decodeQr(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            // Any decode failure, such as no code found or a bad checksum, becomes an
            // AssertionError carrying the cause, so the test fails rather than erroring.
            throw new AssertionError(e);
        }
    }

    @Test
    public void batchShareNeedsAChoiceAndCountsIt() {
        HotBroadProductActivity venue = venue("美妆专场", 1);
        assertTrue(shows("补水面膜"));
        tapId(R.id.ll_share_2);
        BatchShareActivity batch = (BatchShareActivity) next(venue);
        assertTrue(texts(), shows(batch, "丝绒口红"));
        tapId(R.id.share_link);
        // Sharing with nothing ticked is refused with a toast.
        assertEquals("请先选择分享商品", ShadowToast.getTextOfLatestToast());
        tap(inRow("丝绒口红", R.id.fl_check_t));
        assertTrue(texts(), shows("共选中1件商品"));
        tap(inRow("补水面膜", R.id.fl_check_t));
        assertTrue(shows("共选中2件商品"));
        // Tapping a ticked row again unticks it: the count goes 1, 2, then back to 1.
        tap(inRow("补水面膜", R.id.fl_check_t));
        assertTrue(shows("共选中1件商品"));
        // The link list fills in the background; wait until it holds two entries before sharing.
        assertTrue(waitFor(() -> batch.getImageListLink().size() == 2));
        tapId(R.id.share_link);
        // the link cards go to the share popup, which offers no link copy
        assertTrue(shows("微信好友"));
        assertEquals(1, batch.getFiles().size());
        assertFalse(texts().contains("复制链接"));
    }

    @Test
    public void materialSearchShowsProductsAndMaterialsThenPicksPictures() {
        MaterialSearchActivity search = open(MaterialSearchActivity.class);
        assertTrue(texts(), shows("面膜"));
        ((TextView) view(R.id.et_input)).onEditorAction(3);
        settle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input, "坚果");
        ((TextView) view(R.id.et_input)).onEditorAction(3);
        Activity results = next(search);
        assertTrue(results instanceof ProductMaterialActivity);
        assertTrue(texts(), shows("热播产品(1)"));
        assertTrue(texts(), shows("热播素材(1)"));
        assertTrue(shows("坚果礼盒"));

        ((View) withText("热播素材(1)").getParent()).performClick();
        assertTrue(shows("分享赚¥5.9"));
        tap(inRow("分享赚¥5.9", R.id.tv_share));
        SelectImageActivity pick = (SelectImageActivity) next(results);
        assertTrue(shows("已选0张"));
        // Confirming with no picture ticked only shows a toast.
        tapId(R.id.bt_true);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        tapId(R.id.fl_check);
        assertTrue(shows("已选1张"));
        tapId(R.id.bt_true);
        // Confirming with one picture copies the material's text and then toasts; wait, as this
        // finishes in the background.
        assertTrue(waitFor(() -> "请直接粘贴分享文字内容".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("每日坚果，孩子老人都爱吃，独立小包装更卫生。", clip());

        // downloading saves the ticked pictures
        pick.finish();
        tap(inRow("分享赚¥5.9", R.id.tv_download));
        next(results);
        assertTrue(shows("确认下载"));
        tapId(R.id.fl_check);
        tapId(R.id.bt_true);
        // Saving is asynchronous; the success toast marks its end.
        assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
