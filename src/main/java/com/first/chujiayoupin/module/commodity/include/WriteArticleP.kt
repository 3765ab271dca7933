/*
 * Extension functions on WriteArticleActivity run the article editor: they bind the list of linked
 * products, check the required fields, lay out the image grid, let the user pick a camera or
 * gallery source, and submit the article. They share state through the activity's fields: lists
 * holds the linked products, imgUrls the chosen images, articleEdit the request body, and
 * imageFile and imageUri the pending camera shot. setImgView copies imgUrls into
 * articleEdit.imgUrls, so it must run after any change to the images, or isCallBt and edit see a
 * stale list. articleEdit must be non-null before isCallBt, edit or setImgView run, because each
 * one dereferences it with !!.
 */
package com.first.chujiayoupin.module.commodity.include

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.file.createNewFile
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Products
import com.first.chujiayoupin.module.commodity.ui.WriteArticleActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import com.zfdang.multiple_images_selector.ImagesSelectorActivity
import kotlinx.android.synthetic.main.head_choice_pop.view.*
import kotlinx.android.synthetic.main.item_search_related.view.*
import kotlinx.android.synthetic.main.layout_write_add_image.view.*
import kotlinx.android.synthetic.main.layout_write_up_image.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 初始化关联商品
 */
fun  WriteArticleActivity.initRcy() {
    findViewById<RecyclerView>(R.id.rv_related).vertical()
    findViewById<RecyclerView>(R.id.rv_related).adapter = object : BpAdapter<Products.ProductSelects>() {
        override fun getView(context: Context, type: Int): View = inflate { R.layout.item_search_related }

        // Binds one product row. The delete label is shown on every row, so every linked product
        // can be removed here.
        override fun onNotify(v: View, index: Int, data: Products.ProductSelects) {
            v.iv_onekey_proudct.loadImageRes(data.imgUrl)
            v.tv_onekey_productname.text = data.name
            v.tv_spec.text = data.description
            v.tv_min_privce.text = data.salePrice
            v.tv_min_privce.rmb()
            v.tv_free_price.text = "¥${data.marketPrice}"
            v.tv_free_price.strike()
            v.tv_delect.visibility = View.VISIBLE
            v.tv_delect.onClick {
                // The confirm callback removes by the index captured when this row was bound. It
                // then re-notifies with the same list so the remaining rows rebind with shifted
                // indices.
                val dialog =
                        HintDialogView(
                                this@initRcy,
                                "删除",
                                "是否删除关联商品？",
                                "我再想想",
                                call = {
                                    this@initRcy.lists.removeAt(index)
                                    notifyDataSetChanged(this@initRcy.lists)
                                    dismiss()
                                }
                        )
                // The shown dialog is stored back on the view, at 500 by 400 dp converted to
                // pixels with dip.
                dialog.dialog = dialog.showDialog(width = (dialog.context.dip(500)), height = dialog.context.dip(400)) {}
            }
        }
    }
}


/**
 *  判断必填项是否为空
 */
fun WriteArticleActivity.isCallBt(): Boolean {
    // The checks run in order and the first failure returns false, so only one toast appears per
    // attempt.
    if (findViewById<EditText>(R.id.et_title).text.toString().isNull()){
        toast("请输入文章标题")
        return  false
    }
    // Content must be at least 10 characters after trimming. For example, "  abc  " trims to 3
    // characters and fails.
    if ((findViewById<EditText>(R.id.et_content).text.toString().isNull()) || (findViewById<EditText>(R.id.et_content).text.toString().trim().length < 10)) {
        toast("发表内容不少于10个字")
        return  false
    }
    // Reads articleEdit.imgUrls, which setImgView fills, rather than the activity's imgUrls.
    if ( articleEdit!!.imgUrls.isEmpty()){
        toast("请添加至少一张图片")
        return  false
    }
    return true
}


/**
 * 发布文章
 */
fun WriteArticleActivity.edit() {
    // Nothing is sent when validation fails.
    if (isCallBt()){

        // Title and content go through Base64Uitls().encodeToString before they are put on the
        // request.
        articleEdit!!.grassTitle = Base64Uitls().encodeToString(findViewById<EditText>(R.id.et_title).text.toString())
        articleEdit!!.grassContent = Base64Uitls().encodeToString(findViewById<EditText>(R.id.et_content).text.toString())

        // The ids are cleared before the refill, so repeated submits do not duplicate them. They
        // follow the order of lists.
        articleEdit!!.productIds.clear()
        lists.forEach {
            articleEdit!!.productIds.add(it.id)
        }
        // Only the success path is handled here: it shows a toast, sends an ArticleList.Articles
        // event and finishes the activity.
        load(ConnectApi::class.java).edit(articleEdit).call {
            toast("发布文章成功")
            this sendEvent  ArticleList.Articles()
            finish()
        }
    }
}

/**
 * 设置图片
 */
fun WriteArticleActivity.setImgView(){
    findViewById<FlowLayout>(R.id.fl_iamge).lineCount =3
    // Each call rebuilds the whole grid. articleEdit.imgUrls is cleared and then refilled in the
    // same loop, so it stays index-aligned with imgUrls.
    findViewById<FlowLayout>(R.id.fl_iamge).removeAllViews()
    articleEdit!!.imgUrls.clear()
    imgUrls.forEachIndexed { index, s ->
        findViewById<FlowLayout>(R.id.fl_iamge)
                .addView(
                        inflate { R.layout.layout_write_up_image }.apply {   //添加上图片
                                    iv_images.loadImageRes(s)
                                    // A tap opens the image dialog starting at this image's index
                                    // within imgUrls.
                                    iv_images.onClick {
                                        ShowImageDialog(
                                                this@setImgView,
                                                index,
                                                imgUrls,
                                                false,
                                                { _, _ -> }
                                        ).apply {
                                            this.dialog = this.showDialog(-1, -1) {}
                                            this.dialog!!.setCanceledOnTouchOutside(true)
                                            this.dialog!!.setCancelable(true)
                                            val window = this.dialog?.window
                                            window?.setGravity(Gravity.CENTER)
                                            window?.setWindowAnimations(R.style.showPopupAnimationMore)
                                        }
                                    }
                                    // The image is removed from both lists and the function calls
                                    // itself again, which recreates every tile so that the
                                    // captured indices match again. For example, with 3 images,
                                    // removing index 1 leaves 2 tiles bound to indices 0 and 1.
                                    iv_clear_image.onClick {
                                        imgUrls.removeAt(index)
                                        articleEdit!!.imgUrls.removeAt(index)
                                        setImgView()
                                    }
                                }
                )
        //添加集合
        articleEdit!!.imgUrls.add(s)
    }

    //判断图片的数量是否小于9
    if (imgUrls.size < 9 ){
        //未满9张时显示添加按钮
        findViewById<FlowLayout>(R.id.fl_iamge)
                .addView(
                        inflate { R.layout.layout_write_add_image }.apply {
                                    // The add tile opens the source chooser and hides the soft
                                    // keyboard.
                                    fl_up_image.onClick {
                                        initPhoto()

                                        //关闭软键盘
                                        val imm =
                                                this@setImgView.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.hideSoftInputFromWindow(fl_up_image.windowToken, 0)
                                    }
                                }
                )
    }

}


/**
 * 拍照 和相册获取图片
 */

fun WriteArticleActivity.initPhoto() {

    // The popup offers camera, gallery and cancel. Each choice dismisses it.
    val view = inflate { R.layout.head_choice_pop }

    val popupWindow = view.showPopup() {}
    view.tv_photo.onClick {
        // Inside the permission callback, a jpg named by the current millisecond time is created
        // under cjypcache on external storage. Its File and Uri are kept on the activity before
        // the capture starts with request code 1.
        reqPermission(
                permission = *arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            imageFile = createNewFile(
                    Environment.getExternalStorageDirectory().toString() + "/cjypcache/" + System.currentTimeMillis() + ".jpg"
            )
            imageUri = Uri.fromFile(imageFile)
            // 调用摄像头
            FileUtil.startActionCapture(this@initPhoto, imageFile, 1)

        }

        // This dismiss runs outside the permission callback, so the popup closes whatever the
        // permission outcome.
        popupWindow.dismiss()
    }
    view.tv_picture.onClick {
        reqPermission(
                permission = *arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            // The picker's limit is the number of free slots. For example, with 4 images the
            // maximum is 9 - 4 = 5, so the total cannot pass 9. Request code 3 keeps this result
            // apart from the camera's code 1.
            val intent = Intent(this@initPhoto, ImagesSelectorActivity::class.java)
            // 设置是否展示相机
            intent.putExtra("selector_show_camera", false)
            //设置允许选择图片的最大数
            intent.putExtra("selector_max_image_number", 9 - imgUrls.size)
            // 设置图片最小大小
            intent.putExtra("selector_min_image_size", 100000)
            startActivityForResult(intent, 3)
        }
        popupWindow.dismiss()
    }
    view.tv_cancel.onClick {
        popupWindow.dismiss()
    }
}
