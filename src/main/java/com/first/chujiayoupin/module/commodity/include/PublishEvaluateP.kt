/*
 * Kotlin extension functions on PublishEvaluateActivity that drive a product review form. A
 * vertical RecyclerView shows one row per GoodsComments.RepComments, and each row writes its text,
 * star rating and image list straight back into that object. upComments checks those objects
 * inside reqmodel and posts them. initPhoto opens a camera-or-gallery popup and leaves the capture
 * target in imageFile and imageUri and the row index in clickIndex, all fields on the activity.
 * showImage opens a full-screen ViewPager preview backed by MyVpAdapter.
 */
package com.first.chujiayoupin.module.commodity.include

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.provider.MediaStore
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.file.createNewFile
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.model.GoodsComments
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.ui.PublishEvaluateActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.item_publish_evaluate.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

// ======================================================================
//
// PublishEvaluateActivity对应的Presenter层
//
// ======================================================================

//设置评论的RcyView
fun PublishEvaluateActivity.initCommentRcy() {
    findViewById<RecyclerView>(R.id.rv_comment).vertical()
    // Rows are recycled, so every bind must first undo the listeners left by the previous bind
    // before attaching new ones to the current data object.
    findViewById<RecyclerView>(R.id.rv_comment).adapter = object : BpAdapter<GoodsComments.RepComments>() {
        override fun getView(context: Context, type: Int): View =
            this@initCommentRcy.inflate { R.layout.item_publish_evaluate }

        // The thumbnail comes from model.details at the same index as the comment, so the two
        // lists line up by position; a missing entry yields a null URL through the safe calls.
        override fun onNotify(v: View, index: Int, data: GoodsComments.RepComments) {
            //显示商品图片
            v.iv_user_header.loadImageRes(model?.details?.get(index)?.imgUrl)
            (v.et_user_evaluate.getTag(R.id.et_user_evaluate) as? TextWatcher)?.let {
                v.et_user_evaluate.removeTextChangedListener(it)
            }
            v.et_user_evaluate.setText(data.dpContent)//显示评论

            //监听填写的文字评论
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    data.dpContent = s?.toString() ?: ""
                }
            }
            v.et_user_evaluate.addTextChangedListener(watcher)
            // Keep the watcher in the view tag so the next bind can find and remove it.
            v.et_user_evaluate.setTag(R.id.et_user_evaluate, watcher)
            //监听评分的星星
            v.ratingbar.setStarSelect(data.dpStar)
            // Star callback: values 1 to 5 set the matching label, and any value is stored in
            // dpStar, which upComments later checks for 0.
            v.ratingbar.setCall {
                when (it) {
                    1 -> v.tv_evaluate.text = "很不满意"
                    2 -> v.tv_evaluate.text = "有些失望"
                    3 -> v.tv_evaluate.text = "需要改进"
                    4 -> v.tv_evaluate.text = "喜欢"
                    5 -> v.tv_evaluate.text = "超赞的"
                }
                data.dpStar = it
            }
            //添加图片列表+
            v.fl_evaluate_list.lineCount = 4  //设置列数
            // Clear the grid, because a recycled view may still hold the previous row's
            // thumbnails.
            v.fl_evaluate_list.removeAllViews()
            data.imgUrls.forEachIndexed { i, s ->
                //添加已上传的图片
                v.fl_evaluate_list.addView(v.context.inflate { R.layout.layout_up_image }.apply {
                    findViewById<ImageView>(R.id.iv_up_evaluate_images).loadImageRes(s)
                    findViewById<ImageView>(R.id.iv_up_evaluate_images).onClick {
                        showImage(i, data.imgUrls)
                    }
                    // remove(s) deletes the first equal URL, and notifyDataSetChanged rebinds
                    // every row so the grid and add tile are rebuilt.
                    findViewById<ImageView>(R.id.iv_clear_image).onClick {
                        reqmodel?.comments?.get(index)?.imgUrls?.remove(s)
                        notifyDataSetChanged()
                    }
                })
            }
            //判断可见的图片个数小于4时，显示上传图片的按钮
            if (data.imgUrls.size < 4) v.fl_evaluate_list.addView(v.context.inflate { R.layout.layout_add_image }.apply {
                findViewById<FrameLayout>(R.id.fl_up_image).onClick {
                    initPhoto(v, index)
                }
            })
        }
    }
}

fun PublishEvaluateActivity.upComments() {
    // Stars are checked before text, so a row with no rating is reported first. If reqmodel or its
    // comments is null, both checks pass and the request is still sent.
    if (reqmodel?.comments?.firstOrNull { it.dpStar == 0 } != null) {
        toast("请补全商品评分")
        return
    }
    // Content must be at least 5 characters; for example "good" (length 4) is rejected.
    if (reqmodel?.comments?.firstOrNull { it.dpContent.length < 5 } != null) {
        toast("评论内容最少5个字哦")
        return
    }

    // On success, events carrying new RMyOrderModel and UserData objects are sent before the
    // screen closes.
    load(ConnectApi::class.java).upGoodsComments(reqmodel).to {
        onSuccess {
            toast("提交成功")
            sendEvent(RMyOrderModel())
            sendEvent(UserData())
            finish()
        }
        // A null server message falls back to the default retry text.
        onFail { code, error -> toast(error ?: "提交失败，请重试") }
    }
}

//Window上传图片
fun PublishEvaluateActivity.initPhoto(view: View, index: Int) {
    val popView = inflate { R.layout.head_choice_pop }
    // The popup is shown at once; each of the three options dismisses it.
    var photoPop = popView.showPopup {}
    popView.findViewById<TextView>(R.id.tv_photo).onClick {
        reqPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The capture file is named by the current time in milliseconds under cjypcache on
            // external storage, and the camera is started with request code 1.
            imageFile = createNewFile(
                Environment.getExternalStorageDirectory().toString() + "/cjypcache/" + System.currentTimeMillis() + ".jpg"
            )
            imageUri = Uri.fromFile(imageFile)
            FileUtil.startActionCapture(this@initPhoto, imageFile, 1)
        }
        // The dismiss runs right after reqPermission is called, outside its callback.
        photoPop.dismiss()
    }
    popView.findViewById<TextView>(R.id.tv_picture).onClick {
        reqPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The gallery picker is limited to images and uses request code 3.
            val pickIntent = Intent(Intent.ACTION_PICK, null)
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(pickIntent, 3)
        }
        photoPop.dismiss()
    }
    popView.findViewById<TextView>(R.id.tv_cancel).onClick {
        photoPop.dismiss()
    }
    // The row index is saved before any option can be tapped, so it is set before the camera or
    // picker starts.
    clickIndex = index
}

//全屏预览图片
fun PublishEvaluateActivity.showImage(pos: Int, size: List<String>) {
    // pos is the page to open on; the list named size holds the image URLs and is copied into
    // listUrl.
    val globalDialog = Dialog(this, R.style.FullScreenDialog)

    val globalView = LayoutInflater.from(this)
        .inflate(R.layout.dialog_viewpager_image, null)

    val mViewPager = globalView.findViewById(R.id.viewpager) as ViewPager

    val listPhoto = ArrayList<ImageView>() // 填充图片视图
    val listUrl = ArrayList<String>()//填充图片集合
    listUrl.addAll(size)

    globalView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
        globalDialog.dismiss()
    }

    // 为每张图片创建视图
    for (i in 0 until listUrl.size) {
        val photoView = ImageView(this)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        val lp = android.view.ViewGroup.LayoutParams(750, 300)

        photoView.layoutParams = lp
        listPhoto.add(photoView)
    }

    // 设置ViewPager的数据
    mViewPager.adapter = MyVpAdapter(listPhoto, listUrl)
    mViewPager.currentItem = pos
    mViewPager.offscreenPageLimit = 1

    // 设置参数
    val dialogWindow = globalDialog.window!!
    dialogWindow.setGravity(Gravity.CENTER)
    dialogWindow.decorView.setPadding(0, 0, 0, 0)

    val lp = dialogWindow.attributes
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT

    dialogWindow.attributes = lp

    globalDialog.setContentView(globalView)
    globalDialog.setCanceledOnTouchOutside(true)
    globalDialog.show()

}

/**
 * Pages are the prebuilt ImageViews themselves, so instantiateItem returns the view as the page
 * key and isViewFromObject compares by identity.
 */
private class MyVpAdapter : PagerAdapter {

    private var listPhoto: ArrayList<ImageView>? = null
    private var listUrl: ArrayList<String>? = null

    constructor(listPhoto: ArrayList<ImageView>, listUrl: ArrayList<String>) {
        this.listPhoto = listPhoto
        this.listUrl = listUrl
    }

    override fun getCount(): Int {
        return listPhoto!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Detaches the view held at this position; the view stays in listPhoto, so the same instance
     * is reused if the page returns.
     */
    override fun destroyItem(view: ViewGroup, position: Int, obj: Any) {
        val x = listPhoto!![position]
        view.removeView(x)
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageView = listPhoto!![position]
        when (position) {
            0 -> imageView.loadImageRes(listUrl!![position])
            1 -> imageView.loadImageRes(listUrl!![position])
            2 -> imageView.loadImageRes(listUrl!![position])
            3 -> imageView.loadImageRes(listUrl!![position])
            4 -> imageView.loadImageRes(listUrl!![position])
        }

        // The same ImageView instance is reattached when its page comes back into range.
        view.addView(imageView, 0) // 添加到最前面

        return imageView
    }

}
