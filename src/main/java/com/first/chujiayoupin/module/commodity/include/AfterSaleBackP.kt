/*
 * Extension functions on AfterSaleBackActivity that run the refund request form: they check and
 * submit the form, rebuild the grid of attached images, offer a camera or gallery choice, and show
 * a full-screen image preview. Shared state lives on the activity: imgUrls drives the grid, and
 * reqmodel.support is filled before submission. setImgView rebuilds everything from imgUrls and
 * rewrites reqmodel.support.imgUrls so the two lists match. Delete taps change imgUrls and then
 * call setImgView again.
 */
package com.first.chujiayoupin.module.commodity.include

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.file.createNewFile
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.model.AfterSaleModel
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.module.commodity.ui.AfterSaleBackActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.dialog_viewpager_image.view.iv_close
import kotlinx.android.synthetic.main.dialog_viewpager_image.view.viewpager
import kotlinx.android.synthetic.main.head_choice_pop.view.tv_cancel
import kotlinx.android.synthetic.main.head_choice_pop.view.tv_photo
import kotlinx.android.synthetic.main.head_choice_pop.view.tv_picture
import kotlinx.android.synthetic.main.layout_add_image.view.fl_up_image
import kotlinx.android.synthetic.main.layout_up_image.view.iv_clear_image
import kotlinx.android.synthetic.main.layout_up_image.view.iv_up_evaluate_images
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 提交申请
 */
fun AfterSaleBackActivity.edit() {
    val activity = this
    // Checks run in order and only the first failure shows a toast: reason chosen, amount is a
    // number, amount not above price, description at most 500 characters. With price "99.5" and
    // input "100", the third check fails and shows the maximum.
    if (isNull(activity.findViewById<TextView>(R.id.tv_return_reason).text.toString()))
        activity.toast("请选择退款原因")
    else if (activity.findViewById<EditText>(R.id.et_back_money).text.toString().toDoubleOrNull() == null)
        activity.toast("请输入退款金额")
    else if (activity.findViewById<EditText>(R.id.et_back_money).text.toString().toDouble() > activity.price!!.toDouble())
        activity.toast("最多可申请退款${activity.price}元")
    else if (activity.findViewById<EditText>(R.id.et_backr_reason).text.toString().length > 500)
        activity.toast("售后说明请控制在500字以内")
    else {
        (activity.reqmodel!!.support).apply {
            refundMoney = activity.findViewById<EditText>(R.id.et_back_money).text.toString().toDouble()
            supportDetail = activity.findViewById<EditText>(R.id.et_backr_reason).text.toString()
            supportWhy = activity.findViewById<TextView>(R.id.tv_return_reason).text.toString()
        }
        // On success the returned supportNo is cached under a key built from this activity's class
        // name, "to" and the detail activity's class name. If supportNo is null nothing is cached,
        // but the detail screen still opens, both events are sent and this screen finishes.
        activity.load(ConnectApi::class.java).afterSalesAdd(activity.reqmodel).call {
            val r= result.support.supportNo
            if(r!=null)Cache.putCache(activity.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", r)
            activity.startActivity(Intent(activity, AfterSaleDetailActivity::class.java))
            sendEvent(RMyOrderDetails())
            sendEvent(AfterSaleModel())
            activity.finish()
        }
    }
}


/**
 * 设置图片
 */
fun AfterSaleBackActivity.setImgView(){
    val activity = this
    activity.findViewById<FlowLayout>(R.id.fl_iamge_list).lineCount = 4
    // Clearing both the views and the request's URL list before re-adding keeps them in the same
    // order and without duplicates.
    activity.findViewById<FlowLayout>(R.id.fl_iamge_list).removeAllViews()
    activity.reqmodel!!.support.imgUrls.clear()
    activity.imgUrls.forEachIndexed { index, s ->
        activity.findViewById<FlowLayout>(R.id.fl_iamge_list).addView(activity.inflate { R.layout.layout_up_image }.apply {
            iv_up_evaluate_images.loadImageRes(s)
            // index is captured per thumbnail. Every delete triggers a full rebuild, so captured
            // indexes always match the current imgUrls positions.
            iv_up_evaluate_images.onClick { activity.showImage(index,activity.imgUrls) }
            iv_clear_image.onClick {
                activity.imgUrls.removeAt(index)
                activity.setImgView()
            }
            // The request's image list is refilled from imgUrls during the rebuild, so it mirrors
            // what the grid shows.
            activity.reqmodel!!.support.imgUrls.add(s)
        })
    }
    // The add tile appears only while fewer than six images are attached, which caps attachments
    // at six.
    if(activity.imgUrls.size<6)activity.findViewById<FlowLayout>(R.id.fl_iamge_list).addView((activity.inflate { R.layout.layout_add_image }.apply { fl_up_image.onClick { activity.initPhoto() } }))
}

/**
 * 选择拍照或相册
 */
fun AfterSaleBackActivity.initPhoto() {
    val activity = this
    activity.inflate { R.layout.head_choice_pop }.apply {
        // The popup shows as soon as it is built. Each option dismisses it outside the permission
        // callback, so the dismissal does not wait for that callback.
        val popupWindow = showPopup { }
        tv_photo.onClick {
            activity.reqPermission(arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Each capture gets a new file under cjypcache on external storage, named by the
                // current milliseconds. The file and its Uri are kept on the activity so they stay
                // available after this popup closes.
                activity.imageFile = createNewFile(Environment.getExternalStorageDirectory().toString() + "/cjypcache/" + System.currentTimeMillis() + ".jpg")
                activity.imageUri = Uri.fromFile(activity.imageFile)
                // Camera capture is started with request code 1.
                FileUtil.startActionCapture(activity, activity.imageFile, 1)
            }
            popupWindow.dismiss()
        }
        tv_picture.onClick {
            activity.reqPermission(arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                val pickIntent = Intent(Intent.ACTION_PICK, null)
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                // Gallery pick is started with request code 3, which keeps the two result paths
                // apart.
                activity.startActivityForResult(pickIntent, 3)
            }
            popupWindow.dismiss()

        }
        tv_cancel.onClick {
            popupWindow.dismiss()
        }
    }
}

/**
 * 查看大图
 */
fun AfterSaleBackActivity.showImage(pos: Int, size: List<String>) {
    val activity = this
    val dialog = Dialog(activity, R.style.FullScreenDialog)
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_viewpager_image, null)
    val viewPager = view.viewpager
    val listPhoto = ArrayList<ImageView>()
    // Copying the URLs means later changes to the passed list do not affect this pager.
    val listUrl = ArrayList<String>()
    listUrl.addAll(size)
    view.iv_close.setOnClickListener{dialog.dismiss()}
    // One ImageView per URL is created in advance and reused whenever its page is instantiated.
    for (i in 0 until listUrl.size) {
        val photoView = ImageView(activity)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Pages use fixed pixel dimensions of 750 by 300.
        photoView.layoutParams = ViewGroup.LayoutParams(750, 300)
        listPhoto.add(photoView)
    }
    val adapter = object : PagerAdapter() {

        override fun getCount(): Int {
            return listPhoto.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(listPhoto[position] as View)

        }

        // Images load only for positions 0 to 5. Any later page is added blank, which matches the
        // six-image cap in setImgView.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            when (position) {
                0 -> listPhoto[position].loadImageRes(listUrl[position])
                1 -> listPhoto[position].loadImageRes(listUrl[position])
                2 -> listPhoto[position].loadImageRes(listUrl[position])
                3 -> listPhoto[position].loadImageRes(listUrl[position])
                4 -> listPhoto[position].loadImageRes(listUrl[position])
                5 -> listPhoto[position].loadImageRes(listUrl[position])
                else -> {
                }
            }
            container.addView(listPhoto[position] as View, 0)
            // The view itself is returned as the page key, so the identity check in
            // isViewFromObject matches it.
            return listPhoto[position]
        }
    }
    viewPager.adapter = adapter
    // The pager opens on the tapped thumbnail's index.
    viewPager.currentItem = pos
    viewPager.offscreenPageLimit = 1


    val window = dialog.window
    // The dialog window is assumed to exist. It is centered with no decor padding, full width and
    // wrapped height.
    val lp = window!!.attributes
    window.setGravity(Gravity.CENTER)
    window.decorView.setPadding(0, 0, 0, 0)
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = lp

    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
}
