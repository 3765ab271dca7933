/*
 * Shows a share popup with three options driven by a ShareData model: send to a chat, post to a
 * timeline, or copy the share link. When model.type is 1, the first two options send the model's
 * image files straight to activities of the com.tencent.mm app; otherwise they pass the link,
 * title, content and icon to the library's session or timeline share helpers. Each option then
 * dismisses popupView, so the caller must assign that window for the popup to close.
 */
package com.first.chujiayoupin.module.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.R
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File
import java.io.FileNotFoundException

class SharePopupView(context: Context, var model: ShareData) : BaseView(context) {
    override fun initData() {

    }

    override fun initView() {
        initContentView(R.layout.share_popup_view) {
            findViewById<FrameLayout>(R.id.fl_share_1).onClick {
                // Type 1 needs both files and shareTitle set, or the !! throws a
                // NullPointerException.
                if (model.type == 1){
                    shareImages_1(this@SharePopupView.context, model.files!!, model.shareTitle!!)
                }else{
                    // A missing link, title or content becomes an empty string. A shareImg of -1
                    // selects icon_mini, while a null shareImg throws at the !!.
                    shareWXSceneSession(this@SharePopupView.context, model.shareLink ?: "", model.shareTitle ?: "", model.shareContent
                            ?: "", if (model.shareImg == -1) R.mipmap.icon_mini else model.shareImg!!,model.bitmap)
                }
                // If popupView was never assigned, the share still runs but the popup stays open.
                popupView?.dismiss()
            }
            findViewById<FrameLayout>(R.id.fl_share_2).onClick {
                if (model.type == 1){
                    shareImages_2(this@SharePopupView.context, model.files!!, model.shareTitle!!)
                }else{
                    shareWXSceneTimeline(this@SharePopupView.context, model.shareLink ?: "", model.shareTitle ?: "", model.shareContent
                            ?: "", if (model.shareImg == -1) R.mipmap.icon_mini else model.shareImg!!,model.bitmap)
                }
                popupView?.dismiss()
            }
            findViewById<FrameLayout>(R.id.fl_share_3).onClick {
                copyTo(this@SharePopupView.context, model.shareLink ?: "")
                popupView?.dismiss()
            }
        }
    }

    /**
     * Passes the flag unchanged to setShow on the copy-link option, and does nothing until the
     * layout exists in v.
     */
    fun setHide(isHide: Boolean) {
        v?.run {
            findViewById<FrameLayout>(R.id.fl_share_3)?.setShow(isHide)
        }
    }

    var popupView: PopupWindow? = null

    @Throws(FileNotFoundException::class)
    fun shareImages_1(context: Context, files: List<File>, title: String) {
        val intent = Intent()
        // The explicit component opens this one activity with no chooser, and startActivity throws
        // ActivityNotFoundException when that app is absent.
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        intent.putExtra("Kdescription", title)
        val imageUris = ArrayList<Uri>()
        files.forEach { f ->
            if (Build.VERSION.SDK_INT < 24) {
                imageUris.add(Uri.fromFile(f))
            } else {
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, f.absolutePath, "bigbang.jpg", null))
                imageUris.add(uri)
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        context.startActivity(intent)
    }

    /**
     * Same flow as shareImages_1, but it targets the timeline activity.
     */
    @Throws(FileNotFoundException::class)
    fun shareImages_2(context: Context, files: List<File>, title: String) {
        val intent = Intent()
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        intent.putExtra("Kdescription", title)
        val imageUris = ArrayList<Uri>()
        files.forEach { f ->
            if (Build.VERSION.SDK_INT < 24) {
                imageUris.add(Uri.fromFile(f))
            } else {
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, f.absolutePath, "bigbang.jpg", null))
                imageUris.add(uri)
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        context.startActivity(intent)
    }
}
