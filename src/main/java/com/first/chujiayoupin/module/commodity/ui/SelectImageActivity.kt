/*
 * Lets the user pick product images in a three-column grid and then either save them or share
 * them. initView pops the selectData from Cache and builds the adapter, and initData then fills
 * productPic with the main image first and the extra images after it. Position 0 is drawn as a
 * poster card with the product name, prices and a QR code; every other position shows only its
 * picture. Selection lives in isCheck and num, keyed by adapter index, and iamgeList maps each
 * index to its bound view. The confirm button uses those views to capture bitmaps, doing the work
 * on CommonPool and the view updates on UI.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.file.getBitmap
import com.renlalix.base_lib.data.file.savaBitmap
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.util.copyToNotoast
import com.renlalix.base_lib.util.createQRImage
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.model.selectData
import com.first.chujiayoupin.module.main.SharePopupView
import com.ppx.kotlin.utils.inject.inflate

import java.io.File

import kotlinx.android.synthetic.main.activity_select_image.*
import kotlinx.android.synthetic.main.item_select.view.cb_select
import kotlinx.android.synthetic.main.item_select.view.fl_check
import kotlinx.android.synthetic.main.item_select.view.ll_select
import kotlinx.android.synthetic.main.item_select_image.view.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class SelectImageActivity : BaseActivity() {
    var iamgeView: View? = null
    var sData: selectData? = null
    /**
     * Maps each adapter index to whether that image is selected. initData starts every entry as
     * false.
     */
    var isCheck = mutableMapOf<Int, Boolean>()
    /**
     * Number of selected images. It is recounted from isCheck after each change rather than
     * adjusted by one.
     */
    var num: Int? = 0
    var iamgeList = mutableListOf<View>()
    /**
     * Files written for a share of more than one image. shareImage clears it at the start of each
     * share.
     */
    var files= mutableListOf<File>()
    var list=ArrayList<String>()
    var productPic = mutableListOf<String>()
    override fun initData() {
        // The main image goes first, so index 0 is always the one createView turns into the poster
        // card.
        productPic.add(sData!!.model!!.imgUrl)
        sData!!.model!!.imgUrls.forEach { productPic.add(it) }
        productPic.forEachIndexed { index, s ->
            isCheck[index] = false
            list.add("http://img.shop.example/cjyp" + s)
        }
        rv_all_iamge.toBpAdapter().notifyDataSetChanged(productPic)
        bt_true.onClick {
            // Any nonzero count goes ahead. For example, with two images checked num is 2 and the
            // button runs the action that sData.type names.
            if (num == null || num != 0) {
                if (sData!!.type == "确认下载") downLoadImage() else shareImage()
            } else
                toast("请选择图片")
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_select_image)
        initTitle("选择图片")
        // Reads the selectData stored under "to" plus this class name and "-data". Every later
        // sData!! depends on it being present.
        sData = Cache.popContainsCache("to${javaClass.name}-data") as selectData?
        bt_true.text = sData!!.type
        tv_select_num.text = "已选${num}张"
        tv_system.visibility = if (sData!!.type == "确认下载") View.VISIBLE else View.GONE
        rv_all_iamge.vertical(3)
        rv_all_iamge.adapter = object : BpAdapter<String>() {
            override fun onNotify(v: View, index: Int, data: String) {
                // Download and share look up iamgeList by the isCheck key, which is the adapter
                // index, so each bound view is stored at its index here.
                v.ll_select.removeAllViews()
                iamgeView = createView(index, data)
                // Pads the list so the assignment below has a slot. For example, binding index 4
                // while the size is 2 appends copies of this view until the size is 5, and then
                // slot 4 is set.
                while (iamgeList.size <= index) iamgeList.add(iamgeView!!)
                iamgeList[index] = iamgeView!!
                v.ll_select.addView(iamgeView)
                v.cb_select.isChecked = isCheck[index]!!
                v.fl_check.onClick {
                    // Resets num and then counts every true value. For example, {0:true, 1:false,
                    // 2:true} gives 2.
                    num = 0
                    isCheck[index] = if (!isCheck[index]!!) {
                        v.cb_select.isChecked = true
                        true
                    } else {
                        v.cb_select.isChecked = false
                        false
                    }
                    isCheck.forEach {
                        if (it.value) num = num!! + 1
                    }
                    tv_select_num.text = "已选${num}张"
                }
            }

            override fun getView(context: Context, type: Int): View {
                return inflate { R.layout.item_select }
            }
        }
    }

    fun createView(str: Int, data: String): View {
        var v = inflate { R.layout.item_select_image }
        // Index 0 builds the share card: name, description, price with a size-6 "¥" prefix, a
        // struck-through market price, and a 300dp square QR code of shareUrl.
        if (str == 0) {
            v.iv_image.visibility = View.GONE
            v.tv_share_product_name.text = sData!!.model!!.name
            v.iv_product_img.loadImage(data)
            v.tv_share_product_desc.text = sData!!.model!!.description
            v.tv_share_product_price.text = TextStorage().addText("¥", 6).addText(sData!!.model!!.price.to2Double()).spb
            v.tv_share_product_marketPrice.text = sData!!.model!!.marketPrice.to2Double()
            v.tv_share_product_marketPrice.rmb()
            v.tv_share_product_marketPrice.strike()
            v.iv_qrcode.loadImage(v.createQRImage(sData!!.model!!.shareUrl, v.context.dip(300), v.context.dip(300)))
        } else {
            v.iv_image.loadImageRes(data)
            v.iv_image.visibility = View.VISIBLE
        }
        return v
    }

    private fun downLoadImage() {
        // The save only runs inside the permission callback, once storage read and write access
        // has been asked for.
        reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) {
            showDialog()
            var count = 0
            var saved = 0
            //循环选择图片
            isCheck.forEach {
                // count goes up for every entry, checked or not, so each file name is its 1-based
                // position in isCheck. For example, checking indexes 0 and 2 saves names 1 and 3.
                count++
                //是选中的图片
                if (it.value) {
                    // Hides the check overlay while the view is saved. The UI block below shows it
                    // again.
                    iamgeList[it.key].fl_check.visibility=View.GONE
                    Thread.sleep(100)
                    val name = count
                    launch(CommonPool) {
                        iamgeList[it.key].savaBitmap(name)
                        launch(UI) {
                            // After each save the entry is unchecked and num is recounted, and the
                            // dialog closes once no selection is left.
                            isCheck[it.key]=false
                            num = isCheck.count { c -> c.value }
                            tv_select_num.text = "已选${num}张"
                            if (num == 0) dissmissDialog()
                            iamgeList[it.key].fl_check.visibility=View.VISIBLE
                            iamgeList[it.key].cb_select.isChecked=false
                        }
                    }
                    // saved counts the saves launched so far, and the toast fires when that count
                    // equals num.
                    saved++
                    if (saved==num) toast("保存成功")
                }
            }
        }
    }
    private fun shareImage() {
        reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) {
            showDialog()
            // Clears the files and resets FileUtil's image naming, so a repeat share does not add
            // to the previous one.
            files.clear()
            FileUtil.resetIMGName()
            isCheck.forEach {
                //是选中的图片
                if (it.value) {
                    iamgeList[it.key].fl_check.visibility=View.GONE
                    launch(CommonPool) {
                        var bitmap: Bitmap? = null
                        // With more than one image selected, each one is written to a file. Only
                        // the add that brings files up to num opens the popup, so the popup
                        // appears once and holds every file.
                        if (num == null || num != 1) {
                            val file = FileUtil.saveImageToSdCard(iamgeList[it.key].getBitmap(), this@SelectImageActivity)
                            // The lock makes the add and the size check one step, because the
                            // saves run at the same time on CommonPool.
                            val done = synchronized(files) { files.add(file); files.size == num }
                            if (done) launch(UI){
                                // The share text is the first 40 characters of info. For example,
                                // 55 characters become 40, while 30 characters are kept whole. It
                                // is copied to the clipboard for the user to paste.
                                val shareStr = if (sData?.model?.info?.length!! > 40) sData?.model?.info!!.substring(0, 40) else sData?.model?.info!!
                                copyToNotoast(shareStr!!)
                                toast("请直接粘贴分享文字内容")
                                SharePopupView(this@SelectImageActivity, ShareData(sData?.model?.shareUrl
                                        ?: "", sData?.model?.title!!, "", 0, null, 1, files)).let {
                                    it.popupView = it.showPopup { }
                                }
                            }
                        } else {
                            // With a single image selected, no file is written. The bitmap is
                            // scaled by zoomImage with 80.0, 80.0 and passed straight to the
                            // popup.
                            bitmap = iamgeList[it.key].getBitmap()
                            launch(UI){
                                val shareStr = if (sData?.model?.info?.length!! > 40) sData?.model?.info!!.substring(0, 40) else sData?.model?.info!!
                                copyToNotoast(shareStr!!)
                                toast("请直接粘贴分享文字内容")

                                if (bitmap!=null)
                                    SharePopupView(this@SelectImageActivity, ShareData(sData?.model?.shareUrl
                                            ?: "", sData?.model?.title!!, "", 0, bitmap.let { FileUtil.zoomImage(it, 80.0, 80.0) })).let {
                                        it.popupView = it.showPopup { }
                                    }
                            }
                        }
                        // Runs for both branches, restoring the overlay after each image; the
                        // dialog closes once the last image is done.
                        launch(UI) {
                            // For a single image the dialog closes right away; for several it
                            // closes once the files count reaches num.
                            if (num == 1 || files.size == num) dissmissDialog()
                            iamgeList[it.key].fl_check.visibility=View.VISIBLE
                        }
                    }
                }
            }
        }

    }
}
