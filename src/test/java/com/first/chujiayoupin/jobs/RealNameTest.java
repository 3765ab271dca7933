/*
 * Walks the real-name check through its screens. phoneStep passes the phone screen with the SMS
 * code read from the server store, and photo supplies one card photo through a camera or album
 * result. filledForm puts these together with the name and ID number, ready to submit. The tests
 * then check the store's isAuthed flag, the result screen, the refusal reason that the withdrawal
 * screen leads to, and the toasts for bad input; the last test lists the praises on a master's
 * articles.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.GrassLiKeRecord;
import com.first.chujiayoupin.module.commodity.ui.ApproveActivity;
import com.first.chujiayoupin.module.commodity.ui.GrassMasterActivity;
import com.first.chujiayoupin.module.my.ui.NewMyView;
import com.first.chujiayoupin.module.my.ui.RealNameActivity;
import com.first.chujiayoupin.module.my.ui.RealNameAuthenticationActivity;
import com.first.chujiayoupin.module.my.ui.ReflectActivity;
import com.first.chujiayoupin.module.my.ui.RenzhengResultActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import java.io.File;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The real-name check (SMS code, ID card and its photos, the review's answer); a master's praises. */
public class RealNameTest extends JobTestBase {

    /**
     * Waits until the latest toast reads text, for toasts that come only after the server answers.
     */
    static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone step with the SMS code the stand-in sent; gives the ID card screen. */
    static RealNameAuthenticationActivity phoneStep(String phone) {
        RealNameActivity first = open(RealNameActivity.class);
        type(R.id.et_phone, phone);
        tapId(R.id.tv_get_code);
        assertTrue(toasted("验证码发送成功"));
        // The code is read back from the store for this phone, so the step passes without an
        // actual SMS.
        type(R.id.et_code, server.store.lastCode(phone));
        tapId(R.id.tv_renzheng_ok);
        return (RealNameAuthenticationActivity) next(first);
    }

    /** A picture of one side of the card, taken with the camera or picked from the album, as the photo popup offers. */
    static void photo(RealNameAuthenticationActivity auth, int side, boolean camera) throws Exception {
        // Granting the permissions first lets the popup start the camera or album without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // side is the view id of the card side to fill, iv_card_front or iv_card_back.
        tapId(side);
        tapId(camera ? R.id.tv_photo : R.id.tv_picture);
        Intent asked = shadowOf(auth).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        // Choosing an option must close the photo popup.
        assertFalse("the photo popup stays open", texts().contains("从相册选取"));
        // The camera is given its target file in EXTRA_OUTPUT; for the album the test makes a temp
        // file to return as the chosen picture.
        Uri photo = camera ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(File.createTempFile("card", ".jpg"));
        // the camera writes the photo where it is told; the album's picture is a file
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        if (camera) assertEquals("the photo lands in the file the form uploads", 3, auth.getImageFile().length());
        // The camera answers with no data, since the file is already written; the album answers
        // with the picture's Uri.
        shadowOf(auth).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(photo));
    }

    static RealNameAuthenticationActivity filledForm(String phone, String idCard) throws Exception {
        RealNameAuthenticationActivity auth = phoneStep(phone);
        // The front comes from the album and the back from the camera, so both paths run. Each
        // upload must finish, with its path under /images/, before the next step.
        photo(auth, R.id.iv_card_front, false);
        assertTrue(waitFor(() -> auth.getUrlFront1().startsWith("/images/")));
        photo(auth, R.id.iv_card_back, true);
        assertTrue(waitFor(() -> auth.getUrlFront2().startsWith("/images/")));
        type(R.id.et_name, "张三");
        // On this screen et_code is the ID-number field.
        type(R.id.et_code, idCard);
        return auth;
    }

    @Test
    public void phoneIdCardAndPhotosPassTheCheck() throws Exception {
        signIn("13800002201");
        RealNameAuthenticationActivity auth = filledForm("13800002201", "110105199003071239");
        // Submitting opens the result screen, and the store marks the user as authed.
        tapId(R.id.tv_renzheng_submit);
        assertTrue(next(auth) instanceof RenzhengResultActivity);
        assertTrue(texts(), shows("请等待公司审核"));
        assertTrue(server.store.user("13800002201").isAuthed);
    }

    @Test
    public void aWrongIdNumberIsRefusedWithItsReason() throws Exception {
        signIn("13800002202");
        // This ID number differs from the passing one only in its last digit, and the check
        // refuses it.
        RealNameAuthenticationActivity auth = filledForm("13800002202", "110105199003071238");
        tapId(R.id.tv_renzheng_submit);
        assertTrue(next(auth) instanceof RenzhengResultActivity);
        assertFalse(server.store.user("13800002202").isAuthed);

        // the withdrawal screen asks the status again and shows the refusal
        Cache.INSTANCE.putCache(NewMyView.class.getName() + "to" + ReflectActivity.class.getName() + "-data", me());
        Activity reflect = open(ReflectActivity.class);
        assertTrue(texts(), shows("去实名认证"));
        tap("去实名认证");
        Activity result = next(reflect);
        // The result screen shows the store's refusal reason, and re-applying goes back to the
        // phone step.
        assertTrue(texts(), shows("否决原因：身份证号码不正确"));
        tapId(R.id.btn_Re_apply_renzheng);
        assertTrue(next(result) instanceof RealNameActivity);
    }

    @Test
    public void missingOrWrongInputIsRefused() {
        signIn("13800002203");
        open(RealNameActivity.class);
        type(R.id.et_phone, "1380000");
        tapId(R.id.tv_get_code);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13800002203");
        // Types a code other than the last one sent: 111111 if that was 000000, otherwise 000000.
        type(R.id.et_code, "000000".equals(server.store.lastCode("13800002203")) ? "111111" : "000000");
        tapId(R.id.tv_renzheng_ok);
        assertTrue(toasted("请填写正确验证码"));

        // The form is opened without the phone step. Submitting checks the name first, then the
        // front photo, so each missing field gives its own toast.
        open(RealNameAuthenticationActivity.class);
        tapId(R.id.tv_renzheng_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(R.id.et_name, "张三");
        type(R.id.et_code, "110105199003071239");
        tapId(R.id.tv_renzheng_submit);
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.user("13800002203").isAuthed);
    }

    @Test
    public void aMastersPraisesListWhoLikedWhichArticle() throws Exception {
        signIn("13800002204");
        // A like is recorded through the API directly, before the praises screen is opened.
        NetKt.load(ConnectApi.class).grasslike(new GrassLiKeRecord(1, 1)).execute();
        // The praises screen takes the master from this cache entry; with 9001 it lists the
        // praised article with the liker's name.
        Cache.INSTANCE.putCache(GrassMasterActivity.class.getName() + "to" + ApproveActivity.class.getName() + "-data", 9001);
        open(ApproveActivity.class);
        assertTrue(texts(), shows("办公室必备的健康零食"));
        assertTrue(texts().contains(server.store.user("13800002204").name));

        // With 9003 the list is empty and says so.
        Cache.INSTANCE.putCache(GrassMasterActivity.class.getName() + "to" + ApproveActivity.class.getName() + "-data", 9003);
        open(ApproveActivity.class);
        assertTrue(texts(), shows("暂无获赞文章"));
    }
}
