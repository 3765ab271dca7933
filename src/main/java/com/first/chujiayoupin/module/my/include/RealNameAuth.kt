/*
 * Shows a popup with three choices: take a photo, pick an image from the gallery, or cancel. Both
 * picking choices first ask for camera and storage permissions before starting another activity
 * for a result. The camera choice creates a jpg file and keeps it and its URI on the activity's
 * imageFile and imageUri fields. Every choice dismisses the popup.
 */
package com.first.chujiayoupin.module.my.include

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import com.renlalix.base_lib.data.file.createNewFile
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.module.my.ui.RealNameAuthenticationActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

fun RealNameAuthenticationActivity.initPhoto(view: View) {
    val headView = inflate { R.layout.head_choice_pop }
    val photoPop = headView.showPopup {  }
    headView.findViewById<TextView>(R.id.tv_photo).onClick {//拍照
        reqPermission(this@initPhoto, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) {//判断权限
            // The image file and its URI are made once storage may be written. The millisecond
            // timestamp keeps each capture's file name distinct.
            imageFile = createNewFile(Environment.getExternalStorageDirectory().toString() + "/cjypcache/" + System.currentTimeMillis() + ".jpg")
            // imageUri is derived from the just-created file, so both fields describe the same
            // capture target.
            imageUri = Uri.fromFile(imageFile)
            // Uses request code SELECT_PIC_BY_TACK_PHOTO, which tells a camera result apart from a
            // gallery pick.
            FileUtil.startActionCapture(this@initPhoto, imageFile, SELECT_PIC_BY_TACK_PHOTO)
        }
        photoPop.dismiss()
    }
    headView.findViewById<TextView>(R.id.tv_picture).onClick { //从相册选取
        reqPermission(this@initPhoto, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) {//判断权限
            val picture = Intent(Intent.ACTION_PICK, null)
            picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // Request code 3 marks a gallery pick, separate from the camera request code.
            startActivityForResult(picture, 3)
        }
        photoPop.dismiss()
    }
    headView.findViewById<TextView>(R.id.tv_cancel).onClick {//取消
        photoPop.dismiss()
    }
}
