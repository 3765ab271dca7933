/*
 * Runs a real-name verification screen where the user enters a name and ID number and picks or
 * shoots front and back ID photos; each photo is uploaded as soon as it is chosen. Submit then
 * sends the text plus both returned image URLs to submitRealName. selectPic links the steps: a
 * card tap sets it before initPhoto, and onActivityResult reads it to decide whether the result
 * fills url1/urlFront1 (front) or url2/urlFront2 (back). The close buttons clear the matching
 * urlFront field, so submit's checks reject the form until that side is uploaded again.
 */
package com.first.chujiayoupin.module.my.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.TakePhotoUtil
import com.first.chujiayoupin.external.uploadImage
import com.first.chujiayoupin.model.GetRealNameStatus
import com.first.chujiayoupin.model.RCheckRealName
import com.first.chujiayoupin.module.my.include.initPhoto
import com.first.chujiayoupin.service.ConnectApi
import java.io.File
import kotlinx.android.synthetic.main.activity_real_name_authentication.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class RealNameAuthenticationActivity :BaseActivity(){
    override fun initData() {
        initTitle("实名认证")
      // Reads the value cached under a key built from RealNameActivity's name, "to" and this class
      // name; when it is null, the request sends an empty string in its place.
      val data=Cache.popCache(RealNameActivity::class.java.name + "to" + javaClass.name + "-data") as String?
        tv_renzheng_submit.onClick {
            // Checks run in order and only the first failure toasts, so an empty name is reported
            // even if both photos are also missing.
            when {
                isNull(et_name.text.toString())->toast(this@RealNameAuthenticationActivity,"请输入姓名")
                isNull(et_code.text.toString())->toast(this@RealNameAuthenticationActivity,"请输入身份证号")
                isNull(urlFront1)->toast(this@RealNameAuthenticationActivity,"请上传身份证正面照片")
                isNull(urlFront2)->toast(this@RealNameAuthenticationActivity,"请上传身份证背面照片")
                else->{
                    val call = load(ConnectApi::class.java).submitRealName(RCheckRealName(data ?: "", et_name.text.toString(), et_code.text.toString(), urlFront1,urlFront2))
                   call.to {
                        onSuccess {
                            // Caches GetRealNameStatus(0) under a key built from this class name,
                            // "to" and RenzhengResultActivity's name, then opens that screen and
                            // finishes this one so Back does not return to the filled form.
                            Cache.putCache(this@RealNameAuthenticationActivity.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data",GetRealNameStatus(0))
                            startActivity(Intent(this@RealNameAuthenticationActivity,RenzhengResultActivity::class.java))
                            finish()
                        }
                       onFail { code, info ->
                           toast(this@RealNameAuthenticationActivity, info ?: "网络开小差~~~")
                       }
                   }
                 }
            }
            
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_real_name_authentication)
        // selectPic must be set before initPhoto so the later onActivityResult knows which card
        // the chosen image belongs to.
        iv_card_front.onClick {
            selectPic=0
            initPhoto(iv_card_front)
        }
        iv_card_back.onClick {
            selectPic=1
            initPhoto(iv_card_back)
        }
        // Restores the placeholder and empties urlFront1, which makes submit ask for the front
        // photo again.
        iv_close_left.onClick {
            iv_card_front.loadImage(R.mipmap.iv_card_front)
            urlFront1 = ""
        }
        iv_close_right.onClick {
            iv_card_back.loadImage(R.mipmap.iv_card_back)
            urlFront2 = ""
        }
    }

    /**
     * Camera-capture state read in the photo branch of onActivityResult; imageFile is what gets
     * uploaded there.
     */
    var imageUri: Uri? = null
    var imageFile: File? = null
    var selectPic=0
    /**
     * url1 and url2 hold local paths of the chosen images, while urlFront1 and urlFront2 hold the
     * first URL returned by uploadImage, which is what submit sends.
     */
    var url1 = ""
    var url2 = ""
    var urlFront1 = ""
    var urlFront2 = ""

    /**
     * Returns early unless the result is OK and the request code is 3 (album) or
     * SELECT_PIC_BY_TACK_PHOTO (camera); super is not called, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog is dismissed inside the upload callbacks, or when resolving the photo fails.
        if (resultCode != Activity.RESULT_OK || (requestCode != 3 && requestCode != SELECT_PIC_BY_TACK_PHOTO)) return
        // The progress dialog shown here is closed by the upload callbacks or by the catch blocks.
        showDialog()
        //相册
        if (requestCode == 3) {
            var uri: Uri? = null
            // If data or its Uri is null, the uri!! below throws NullPointerException, which the
            // catch turns into dismissing the dialog.
            try {
                if (data != null) {
                    uri = data.data
                }
                if (selectPic == 0) {
                    val uriStr = uri!!.toString()
                    if (uriStr.startsWith("content")) {
                        val path = TakePhotoUtil.getRealPathFromUri(this, uri!!)
                        url1 = path
                    } else {
                        val path = uri!!.toString().substring(7, uri!!.toString().length)
                        url1 = path
                    }
                    // The callback keeps only the first returned URL, shows it on the front card
                    // and closes the dialog.
                    uploadImage(url1,const = {
                        s ->
                        urlFront1= s?.get(0)?:""
                        iv_card_front.loadImageRes(urlFront1)
                        dissmissDialog()
                    })
                } else {
                    // Same resolution as the front branch, writing url2 and then urlFront2 for the
                    // back card.
                    val uriStr = uri!!.toString()
                    if (uriStr.startsWith("content")) {
                        val path = TakePhotoUtil.getRealPathFromUri(this, uri!!)
                        url2 = path
                    } else {
                        val path = uri!!.toString().substring(7, uri!!.toString().length)
                        url2 = path
                    }
                    uploadImage(url2, const = {
                        s ->
                        urlFront2= s?.get(0)?:""
                        iv_card_back.loadImageRes(urlFront2)
                        dissmissDialog()
                    })
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
                dissmissDialog()
            }

        }

        //拍照
        if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            try {
                if (imageUri != null) {
                        if (selectPic == 0) {
                            if (imageUri.toString().startsWith("content")) {
                                // The path derived here goes into url1, but the upload below sends
                                // imageFile instead.
                                val path = TakePhotoUtil.getRealPathFromUri(this, imageUri!!)
                                url1 = path
                            } else {
                                val path = imageUri!!.toString().substring(7, imageUri!!.toString().length)
                                url1 = path
                            }

                            // The dialog closes first; then a null result sets urlFront1 to "", a
                            // non-empty one takes its first URL, and an empty list leaves the
                            // previous image and URL in place.
                            uploadImage(f=imageFile,const = {
                                s ->
                                dissmissDialog()
                                if(s==null||s.isNotEmpty()) {
                                    urlFront1 = s?.get(0) ?: ""
                                    iv_card_front.loadImageRes(urlFront1)
                                }
                            })

                        } else {
                            if (imageUri.toString().startsWith("content")) {
                                val path = TakePhotoUtil.getRealPathFromUri(this, imageUri!!)
                                url2 = path
                            } else {
                                val path = imageUri!!.toString().substring(7, imageUri!!.toString().length)
                                url2 = path
                            }
                            // Mirrors the front camera branch for the back card, using urlFront2
                            // and iv_card_back.
                            uploadImage(f=imageFile,const = {
                                s ->
                                dissmissDialog()
                                if(s==null||s.isNotEmpty()) {
                                    urlFront2 = s?.get(0) ?: ""
                                    iv_card_back.loadImageRes(urlFront2)
                                }
                            })
                        }
                    }
            } catch (e: Exception) {
                // Any exception in the camera branch closes the dialog and shows the generic
                // network-error toast.
                e.printStackTrace()
                dissmissDialog()
                toast(this@RealNameAuthenticationActivity, "网络开小差~~~")
            }
        }
    }
    //定义标记常量
    val SELECT_PIC_BY_TACK_PHOTO = 1
}
