/*
 * Exercises the settings and account screens against the test server in native graphics mode, and
 * signs in a different phone number in each test so each one works on its own server user. Tests
 * move between screens with the base class's helpers. They then compare what the screens show with
 * the server's User fields that the app's requests change: nickname, head picture URL and phone,
 * plus the login state after logout. The head picture test plays both the album and the cropper:
 * it answers the pick intent with a content URI served from an in-memory JPEG, then runs
 * UCropActivity on the crop intent and feeds its result back to the account screen.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.MainActivity;
import com.first.chujiayoupin.module.main.login.LoginBindPhoneActivity;
import com.first.chujiayoupin.module.main.login.LoginStateKt;
import com.first.chujiayoupin.module.my.setting.BindActivity;
import com.first.chujiayoupin.module.my.setting.SettingNameActivity;
import com.first.chujiayoupin.module.my.setting.ui.AboutActivity;
import com.first.chujiayoupin.module.my.setting.ui.SettingUserActivity;
import com.first.chujiayoupin.module.my.setting.ui.SettingsActivity;
import com.yalantis.ucrop.UCropActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import shopstub.User;

/**
 * Settings, the account screen (name, head picture), phone binding, about and logout. Native
 * graphics: the album's JPEG is a real one, and the account screen decodes the cropped file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends JobTestBase {

    @Test
    public void theAccountScreenChangesTheNickname() {
        signIn("13800000051");
        SettingsActivity settings = open(SettingsActivity.class);
        tap("账户信息");
        Activity account = next(settings);
        assertTrue(account instanceof SettingUserActivity);
        User u = server.store.user("13800000051");
        // The phone is shown masked, keeping the first three and last four digits; passing texts()
        // as the message prints the whole screen if it is missing.
        assertTrue(texts(), shows("138****0051"));
        // The id label must equal the server user's numeric id as a string.
        assertEquals(String.valueOf(u.id), ((TextView) view(R.id.setting_user_id)).getText().toString());

        tapId(R.id.setting_user_ll_name);
        Activity name = next(account);
        assertTrue(name instanceof SettingNameActivity);
        type(R.id.setting_name_et_input, "小明同学");
        tapId(R.id.setting_name_save);
        // Saving finishes the name screen only after the server answers, so the check is retried
        // through waitFor.
        assertTrue(waitFor(name::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // u is the server's own record, so this proves the request reached the store, not just the
        // screen.
        assertEquals("小明同学", u.name);
        // the account screen reloads on the UserData event the name screen sends
        assertTrue(waitFor(() -> "小明同学".contentEquals(((TextView) account.findViewById(R.id.setting_user_name)).getText())));
    }

    @Test
    public void aNicknameOutside2To24CharactersIsRefused() {
        signIn("13800000052");
        SettingNameActivity name = open(SettingNameActivity.class);
        type(R.id.setting_name_et_input, "小");
        tapId(R.id.setting_name_save);
        // A single character is below the 2 to 24 character range, so the save is refused locally.
        assertEquals("请输入2-24个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        // The nickname keeps its default, which for a fresh user is the masked phone.
        assertEquals("138****0052", server.store.user("13800000052").name);
    }

    @Test
    public void aHeadPictureFromTheAlbumIsCroppedAndUploaded() throws Exception {
        signIn("13800000053");
        // Granting these permissions up front lets the head picture chooser go on without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingUserActivity account = open(SettingUserActivity.class);
        tapId(R.id.setting_user_ll_head_pic);
        tap("从相册选择");
        // the album answers with a picture it holds
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed as JPEG at quality 90 gives real JPEG bytes, which native
        // graphics mode makes possible.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        ShadowContentResolver album = shadowOf(account.getContentResolver());
        // The supplier builds a new stream on each call, so every time the app opens the URI it
        // reads from the first byte.
        album.registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the album's answer to the account screen's onActivityResult, with the content
        // URI as the result data.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // the cropper hands the picture back, and it goes up as the new head picture
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = open(UCropActivity.class, crop.intent);
        // The cropper, opened with the crop intent, sets RESULT_OK by itself without any user
        // action.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result code and intent are passed back as the answer to the crop
        // request.
        shadowOf(account).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        User u = server.store.user("13800000053");
        // The head URL changes only after the upload's answer, so the prefix is polled through
        // waitFor.
        assertTrue(waitFor(() -> u.headUrl.startsWith("http://img.app.example/cjyp/images/")));
        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void thePhoneIsUnboundAndBoundAgain() {
        signIn("13800000054");
        User u = server.store.user("13800000054");
        // Giving the user WeChat ids makes the bind screen show a WeChat nickname next to the
        // phone.
        u.wxOpenId = "wx-openid-54";
        u.wxNickname = "微信小明";
        // Built through an ActivityController instead of open so the test can pause and resume
        // this exact screen later.
        ActivityController<BindActivity> controller = Robolectric.buildActivity(BindActivity.class).setup();
        BindActivity bind = controller.get();
        assertTrue(shows("微信小明"));
        assertTrue(shows("13800000054"));

        tapId(R.id.setting_user_ll_phone);
        assertTrue(shows("是否解绑手机号"));
        tap("解除绑定");
        // Unbinding empties the phone on the server, and the screen's phone text follows.
        assertTrue(waitFor(() -> u.phone.isEmpty()));
        assertTrue(waitFor(() -> ((TextView) bind.findViewById(R.id.setting_user_phone)).getText().length() == 0));

        tapId(R.id.setting_user_ll_phone);
        Activity phone = next(bind);
        assertTrue(phone instanceof LoginBindPhoneActivity);
        // Seven digits are not a valid phone number, so the screen refuses before any request.
        type(R.id.et_user_name, "1380000");
        tapId(R.id.bt_login);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_user_name, "13900000054");
        tapId(R.id.bt_send_code);
        assertTrue(waitFor(() -> server.store.lastCode("13900000054") != null));
        String code = server.store.lastCode("13900000054");
        // Picks a wrong code that surely differs from the real one: 111111 if the sent code is
        // 000000, otherwise 000000.
        type(R.id.et_password, "000000".equals(code) ? "111111" : "000000");
        tapId(R.id.bt_login);
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(phone.isFinishing());
        type(R.id.et_password, code);
        tapId(R.id.bt_login);
        assertTrue(waitFor(phone::isFinishing));
        assertEquals("13900000054", u.phone);
        // Pausing and resuming the bind screen is what makes it show the newly bound phone.
        controller.pause().resume();
        assertTrue(waitFor(() -> "13900000054".contentEquals(((TextView) bind.findViewById(R.id.setting_user_phone)).getText())));
    }

    @Test
    public void aboutShowsTheVersionAndLogoutSignsOut() throws Exception {
        signIn("13800000055");
        SettingsActivity settings = open(SettingsActivity.class);
        tap("关于我们");
        Activity about = next(settings);
        assertTrue(about instanceof AboutActivity);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // In the test environment the package's versionName can be null, in which case the screen
        // is expected to show an empty text.
        assertEquals(version == null ? "" : version, ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());

        tap("退出登录");
        // Logout clears the login state at once, and the settings screen then starts MainActivity.
        assertFalse(LoginStateKt.isLogin(RuntimeEnvironment.getApplication()));
        assertTrue(next(settings) instanceof MainActivity);
    }
}
