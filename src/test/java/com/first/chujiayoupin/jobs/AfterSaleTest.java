/*
 * Walks the after-sales flow across activities. A paid order is seeded on the test server, and the
 * server's rules object sets reviewSeconds and refundSeconds, which control when the request moves
 * on. Screens are reached either by tapping through from the splash screen, or by putting the
 * hand-off value into Cache under "<from class>to<to class>-data" and opening the target directly.
 * The picture upload is answered by the Gallery content provider, whose query returns one file
 * path. The helpers scroll the detail's list to its history entries and fetch the first order line
 * through the app's own ConnectApi client.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.MyOrderDetails;
import com.first.chujiayoupin.model.RReturnSale;
import com.first.chujiayoupin.model.SAfterSaleTypeModels;
import com.first.chujiayoupin.module.commodity.ui.AfterSaleActivity;
import com.first.chujiayoupin.module.commodity.ui.AfterSaleBackActivity;
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity;
import com.first.chujiayoupin.module.commodity.ui.AfterSaleRecordActivity;
import com.first.chujiayoupin.module.commodity.ui.AfterSaleTypeActivity;
import com.first.chujiayoupin.module.commodity.ui.LogisticsCompanyActivity;
import com.first.chujiayoupin.module.commodity.ui.RefundsActivity;
import com.first.chujiayoupin.module.commodity.ui.SendBackActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;

/** After-sales, from the records to a request, its review, the parcel sent back and the refund. */
public class AfterSaleTest extends JobTestBase {

    /** The my tab's 售后/退款 -> records' 申请售后 -> orders -> 仅退款 with a reason, an amount and a picture -> detail -> 撤销. */
    @Test
    public void refundRequestWithAPictureThenCancelled() throws Exception {
        signIn("13800000041");
        Order order = paidOrder("13800000041", "1011", 2, false);
        // A 600-second review keeps the request under review for the whole test, so the detail can
        // show it as pending and it can still be cancelled.
        server.store.data.getAsJsonObject("rules").addProperty("reviewSeconds", 600);
        // The splash screen starts the main screen, which next returns.
        Activity main = next(open(SplashActivity.class));
        tapId(R.id.my);
        tap("售后/退款");
        AfterSaleRecordActivity records = (AfterSaleRecordActivity) next(main);
        // On the records screen this id is the request button that opens the orders open for
        // after-sales.
        tapId(R.id.title_share);
        Activity orders = next(records);
        assertTrue(orders instanceof AfterSaleActivity);
        // Passing texts() as the message puts the screen's text in the failure report.
        assertTrue(texts(), shows(order.no));
        assertTrue(shows("坚果礼盒"));
        tapId(R.id.tv_goods_count);
        Activity type = next(orders);
        assertTrue(type instanceof AfterSaleTypeActivity);
        assertTrue(texts(), shows("x2"));
        tap("仅退款");
        AfterSaleBackActivity form = (AfterSaleBackActivity) next(type);
        // The form shows the most that can be refunded, without shipping.
        assertTrue(texts(), shows("118.00元，不含运费"));

        tapId(R.id.ll_return);
        tap("质量问题");
        type(R.id.et_back_money, "50");
        tap("+");
        // Camera and storage permissions are granted before the album choice, so the pick intent
        // starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap("从相册选取");
        // The form started the pick for a result; the test answers it itself below.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Gallery.photo must be set before the provider is queried, because query reads its path.
        Gallery.photo = File.createTempFile("receipt", ".jpg");
        Files.write(Gallery.photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The path after the authority does not matter; Gallery returns the same single photo for
        // any query.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ViewGroup pictures = form.findViewById(R.id.fl_iamge_list);
        // The list holds two children once the picked picture has been added.
        assertTrue(waitFor(() -> pictures.getChildCount() == 2));
        // The first image URL the form holds is a key in the server's images bag, so the picture
        // was uploaded and the form kept the name the server gave it.
        assertTrue(server.store.bag("images", HashMap<String, byte[]>::new).containsKey(form.getImgUrls().get(0)));
        tap("提交");

        Activity detail = next(form);
        assertTrue(detail instanceof AfterSaleDetailActivity);
        assertTrue(texts(), shows("客服审核中"));
        // The detail shows one picture, the one attached on the form.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.fl_aftersale)).getChildCount());
        tap("撤销申请");
        tap("确定");
        // The cancel is only recorded once the confirm dialog's 确定 is tapped; history scrolls to
        // the entries before looking for it.
        assertTrue(texts(), history("买家取消了售后申请"));
        assertTrue(shows("申请仅退款：质量问题"));
        // the records screen below reloads on the event: the request, cancelled
        assertTrue(waitFor(() -> records.findViewById(R.id.tv_after_state) != null
                && "已取消".contentEquals(((TextView) records.findViewById(R.id.tv_after_state)).getText())));
    }

    /** The form refuses a missing reason, an over-long note, an amount above the goods' price and no amount. */
    @Test
    public void formRefusesNoReasonLongNoteAndTooMuch() throws Exception {
        signIn("13800000042");
        paidOrder("13800000042", "2011", 3, true);
        MyOrderDetails.ROrderDetails line = line();
        // Puts in Cache, under the type screen's key for the form, the model the type screen would
        // hand over, built from the server's first order line, so the form opens directly.
        Cache.INSTANCE.putCache(AfterSaleTypeActivity.class.getName() + "to" + AfterSaleBackActivity.class.getName() + "-data",
                new SAfterSaleTypeModels(line.getId(), line.getOrderNo(), line.getProductName(), line.getImgUrl(), line.getSpec(),
                        line.getProductPrice(), line.getProductCount(), "1", "退货退款"));
        AfterSaleBackActivity form = open(AfterSaleBackActivity.class);
        tap("提交");
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        // new char[501] holds '\0' characters, so the replace gives 501 copies of one character,
        // one more than the 500 allowed.
        type(R.id.et_backr_reason, new String(new char[501]).replace('\0', '坏'));
        tapId(R.id.ll_return);
        // Choosing a reason after the note gets the next submit past the reason check, so it
        // reaches the note length check.
        tap("卖家发错货");
        tap("提交");
        assertEquals("售后说明请控制在500字以内", ShadowToast.getTextOfLatestToast());
        // Clearing the note lets the next submits reach the amount checks.
        type(R.id.et_backr_reason, "");
        assertTrue(texts(), shows("119.70元，不含运费"));
        // 120 is above the 119.70 maximum shown.
        type(R.id.et_back_money, "120");
        tap("提交");
        assertEquals("最多可申请退款119.70元", ShadowToast.getTextOfLatestToast());
        type(R.id.et_back_money, "");
        tap("提交");
        // An empty amount gets its own message, separate from the maximum check.
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** A return: approved by time, sent back with a company picked from the list, then refunded. */
    @Test
    public void returnSentBackThenRefunded() throws Exception {
        signIn("13800000043");
        paidOrder("13800000043", "1021", 1, false);
        // With reviewSeconds 0 the request is approved as soon as it is made.
        server.store.data.getAsJsonObject("rules").addProperty("reviewSeconds", 0);
        MyOrderDetails.ROrderDetails line = line();
        // Creates the request through the app's API client, not the form, asking for 88.0 with
        // support type 1.
        RReturnSale req = new RReturnSale();
        req.getSupport().setOrderNo(line.getOrderNo());
        req.getSupport().setOrderDetailId(line.getId());
        req.getSupport().setSupportType(1);
        req.getSupport().setProductCount(1);
        req.getSupport().setRefundMoney(88.0);
        req.getSupport().setSupportWhy("质量问题");
        // execute() runs the call synchronously; the returned SupportNo is the value the detail
        // screen is opened with.
        String no = NetKt.load(ConnectApi.class).afterSalesAdd(req).execute().body().getResult().getSupport().getSupportNo();
        Cache.INSTANCE.putCache(AfterSaleRecordActivity.class.getName() + "to" + AfterSaleDetailActivity.class.getName() + "-data", no);
        AfterSaleDetailActivity detail = open(AfterSaleDetailActivity.class);
        assertTrue(texts(), shows("申请通过，等待买家寄回商品"));
        tap("填写物流");
        SendBackActivity send = (SendBackActivity) next(detail);
        tapId(R.id.ll_logistics);
        Activity companies = next(send);
        assertTrue(companies instanceof LogisticsCompanyActivity);
        assertTrue(texts(), shows("中通快递"));
        tap("中通快递");
        // Picking a company finishes the list at once and puts its name on the send-back form.
        assertTrue(companies.isFinishing());
        assertEquals("中通快递", ((TextView) send.findViewById(R.id.tv_logistics)).getText().toString());
        type(R.id.et_logistics_orderno, "ZT123456");
        // Ten digits, refused as a wrong phone number before anything is sent.
        type(R.id.et_phone, "1380000004");
        tap("提交");
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13800000043");
        tap("提交");
        assertTrue(waitFor(send::isFinishing));
        // the detail reloads on the event: the parcel waits for the shop
        assertTrue(texts(detail), shows(detail, "等待商家确认收货"));
        assertTrue(history("买家已寄回商品：中通快递 ZT123456"));
        // the shop takes the parcel in and refunds: the records, then the request's history
        server.store.data.getAsJsonObject("rules").addProperty("refundSeconds", 0);
        AfterSaleRecordActivity records = open(AfterSaleRecordActivity.class);
        assertTrue(texts(), shows("售后完成"));
        tapId(R.id.ll_afterSales);
        next(records);
        // The history shows the requested 88.0 as the refund, written with two decimals.
        assertTrue(texts(), history("退款成功，退款金额88.00元"));
    }

    /** With no order open for after-sales the orders screen shows its placeholder. */
    @Test
    public void noOrderShowsThePlaceholder() {
        signIn("13800000044");
        open(AfterSaleActivity.class);
        // The user has no paid order, so the list is empty and shows its placeholder.
        assertTrue(texts(), shows("暂无数据"));
    }

    /** RefundsActivity (nothing starts it) lists its rows; each opens the records. */
    @Test
    public void refundsRowOpensTheRecords() {
        RefundsActivity refunds = open(RefundsActivity.class);
        tap("退款商品");
        assertTrue(next(refunds) instanceof AfterSaleRecordActivity);
    }

    /** The gallery: its pictures' file paths (the DATA column), all of the one photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test hands it
         * the file through this field.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photo.getPath()});
            return c;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Once the detail's rows are in, scrolls down to its history (协商记录) and waits for this entry. */
    private static boolean history(String entry) {
        RecyclerView list = view(R.id.rv_afrersale_progress);
        // The result of waitFor is not checked here; more than two items means the history rows
        // have arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Scrolls to position 2 so the history rows are laid out and shows can find them.
        list.scrollToPosition(2);
        return shows(entry);
    }

    /** The first goods line of the signed-in customer's orders open for after-sales, as AfterSaleActivity gets it. */
    private static MyOrderDetails.ROrderDetails line() throws Exception {
        // The first order's first goods line; get(0) throws if the user has no order open for
        // after-sales.
        return NetKt.load(ConnectApi.class).orderlist().execute().body().getResult().getResults().get(0).getDetails().get(0);
    }
}
