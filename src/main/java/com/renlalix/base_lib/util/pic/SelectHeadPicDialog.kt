package com.renlalix.base_lib.util.pic

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView

import com.vondear.rxtool.RxPhotoTool

/**
 * The choice of a new head picture, shown in a popup (dialog): take a photo (request code 5001,
 * the photo's uri left in RxPhotoTool.imageUriFromCamera), pick one from the album (request code
 * 5002, the picture's uri in the answer) or cancel, which closes the popup. The activity gets the
 * answer in onActivityResult.
 */
class SelectHeadPicDialog(val activity: Activity) : BaseView(activity) {

    var dialog: PopupWindow? = null

    override fun initView() {
        v = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(item("拍照") {
                // The camera writes the photo to a new picture entry; onActivityResult reads its uri back.
                activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())?.let {
                    RxPhotoTool.imageUriFromCamera = it
                    activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, it), 5001)
                }
            })
            addView(item("从相册选择") {
                activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5002)
            })
            addView(item("取消") { dialog?.dismiss() })
        }
    }

    private fun item(text: String, click: () -> Unit) = TextView(context).apply {
        this.text = text
        textSize = 16f
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { click() }
    }

    override fun initData() {
    }
}
