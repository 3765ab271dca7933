/*
 * Shows the user's account screen and lets the user change the avatar. initData fetches user info
 * through ConnectApi and fills the avatar, nickname and ID views. Tapping the avatar row asks for
 * camera and storage permissions, then opens a picture-source popup. Camera or album results come
 * back through onActivityResult and go through initUCrop into a square crop with a circular
 * overlay. The cropped image is shown, uploaded and saved to the profile. A UserData event is then
 * posted, and onEvent reloads the screen from the server.
 */
package com.first.chujiayoupin.module.my.setting.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.PopupWindow
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.pic.SelectHeadPicDialog
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.uploadImage
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.my.setting.SettingNameActivity
import com.first.chujiayoupin.model.ReqUpdataUserInfo
import com.first.chujiayoupin.service.ConnectApi
import com.vondear.rxtool.RxPhotoTool
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import kotlinx.android.synthetic.main.activity_setting_user.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingUserActivity : BaseActivity() {

    /**
     * Binds the avatar, nickname and ID from the response inside the call callback. It runs again
     * from onEvent, so any refresh rebinds all three fields.
     */
    override fun initData() {
        load(ConnectApi::class.java)
                .userInfo()
                .call {
                    setting_user_head_pic.loadAutoImage(result.imgUrl, defaultRes = -1)
                    setting_user_name.text = result.nikeName
                    setting_user_id.text = result.authNo
                }
    }

    override fun initView() {
        setContentView(R.layout.activity_setting_user)
        initBlackTitle("账户信息")

        setting_user_ll_head_pic.onClick {
            reqPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) {
                // The popup window from showPopup is stored here so that the crop-result branch
                // can dismiss it once a cropped image arrives.
                popupDialog = SelectHeadPicDialog(this@SettingUserActivity).run {
                    dialog = this.showPopup { }
                    dialog
                }
            }
        }

        setting_user_ll_name.onClick {
            startActivity<SettingNameActivity>()
        }
    }

    /**
     * This stays null until the user taps the avatar row and the permissions are granted, so the
     * crop branch uses a safe call to dismiss it.
     */
    var popupDialog: PopupWindow? = null

    /**
     * Any posted UserData reloads the screen, including the one this activity sends after an
     * avatar update succeeds.
     */
    @Subscribe
    fun onEvent(data: UserData) {
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each branch acts only when resultCode is RESULT_OK; a cancelled pick or crop does
        // nothing.
        when (requestCode) {
            // photo taken with the camera
            5001 -> {
                if (resultCode == Activity.RESULT_OK)
                    // The camera result carries no image URI here, so the URI that RxPhotoTool
                    // recorded for the capture is cropped instead.
                    initUCrop(RxPhotoTool.imageUriFromCamera)
            }
            // photo picked from the album
            5002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An album result without an Intent leaves onActivityResult at once, with
                    // nothing cropped.
                    if (data == null) {
                        return
                    }
                    val imageUri = data.data
                    if (imageUri != null) {
                        initUCrop(imageUri)
                    }
                }
            }
            // uCrop result
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    popupDialog?.dismiss()
                    // If UCrop gives no output URI, the method returns before the preview and the
                    // upload happen.
                    val resultUri = UCrop.getOutput(data!!) ?: return
                    // The local crop is shown at once, before the upload finishes.
                    setting_user_head_pic.loadImage(resultUri, defaultRes = -1)
                    // The saved URL is a fixed prefix plus the first path the upload returns. On
                    // success, the posted UserData makes onEvent reload the info from the server.
                    uploadImage(resultUri = resultUri) { files ->
                        load(ConnectApi::class.java)
                                .updateUserInfo(ReqUpdataUserInfo(imgUrl = "http://img.app.example/cjyp" + files?.get(0)))
                                .call {
                                    toast("修改成功")
                                    this sendEvent UserData()
                                }
                    }

                }
            }
        }
    }

    /**
     * uCrop 图片裁剪
     */
    private fun initUCrop(imageUri: Uri) {
        // uCrop 配置
        val options = UCrop.Options()
        // 裁剪框，旋转，缩放操作 设置为可裁剪
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        // 修改标题栏颜色
        options.setToolbarColor(getAColor(this!!, R.color.main_color))
        // 修改状态栏颜色
        options.setStatusBarColor(getAColor(this!!, R.color.main_color))
        // 设置最大缩放比例
        options.setMaxScaleMultiplier(5f)
        // 图片加载动画
        options.setImageToCropBoundsAnimDuration(666)
        // 圆形裁剪区域
        options.setCircleDimmedLayer(true)


        // 时间戳
        val timeFormatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val time = System.currentTimeMillis()
        // 图片名称 时间戳
        val imageName = timeFormatter.format(Date(time))
        // 裁剪后图片的绝对路径
        val cacheImagePath = imageName + ".jpeg"
        // The crop is written into the app cache directory, named by the timestamp with a jpeg
        // extension.
        val cacheImageFile = File(cacheDir, cacheImagePath)
        // UCrop writes to this file URI. The 1:1 ratio and the 1000 by 1000 limit that follow give
        // a square result no larger than 1000 pixels per side.
        val uri = Uri.fromFile(cacheImageFile)
        // 设置源uri及目标uri
        UCrop.of(imageUri, uri)
                // 长宽比（可选参数）正方形
                .withAspectRatio(1f, 1f)
                // 图片大小
                .withMaxResultSize(1000, 1000)
                // 配置参数
                .withOptions(options)
                .start(this)
    }
}
