/*
 * Loads the hot-broadcast products for one venue and lists them with checkboxes. The user can tick
 * up to nine of them and share them either as plain product images saved to storage or as QR-code
 * cards handed to SharePopupView. initView must run before initData, because it creates param and
 * checkStatus and reads the venue id. initData fetches every product and queues two off-screen
 * views per product on a single-thread executor. Both share buttons later render the views at the
 * ticked positions to bitmaps on that same executor, so they run after any building queued before
 * them.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.createQRImage
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.FileUtil
import com.first.chujiayoupin.model.HotBroadCastProduct
import com.first.chujiayoupin.model.HotBroadcastParam
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import java.io.File
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_batch_share.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class BatchShareActivity : BaseActivity() {
    override fun initData() {
        param?.venueId = venudId
        // Take is set to Int.MAX_VALUE so one request asks for all of the venue's products.
        param?.take = Int.MAX_VALUE
        load(ConnectApi::class.java).hotbroadcastproduct(param).to {
            onSuccess {
                model = it.result
                rv_batch_share.reset()
                // Each position starts unchecked in checkStatus, which onNotify reads with !!, so
                // every bound row needs an entry here.
                model?.results?.forEachIndexed { index, hotBroadCastProduct_2 ->
                    checkStatus?.put(index,false)
                    // Tasks run in submission order, so iamgeList and imageListLink end up in the
                    // same order as model.results and a list position indexes them directly.
                    executorService.execute {
                        // imageViewLink and iamgeView only hold the view just built; the share
                        // buttons read the lists.
                        imageViewLink = createViewV(true,hotBroadCastProduct_2)
                        imageListLink.add(imageViewLink!!)
                        iamgeView = createViewV(false,hotBroadCastProduct_2)
                        iamgeList.add(iamgeView!!)
                    }
                }
                // The adapter gets the list while the view-building tasks may still be running.
                rv_batch_share.toBpAdapter().notifyDataSetChanged(model?.results!!)
            }
            onFail { code, msg ->
                rv_batch_share.reset()
            }
        }
    }

    var model: HotBroadCastProduct? = null
    /**
     * Positions in model.results that are ticked, kept in tick order, at most nine.
     */
    var listPicIndex = mutableListOf<Int>()
    /**
     * Image-only views, one per product position, filled by the tasks queued in initData.
     */
    var iamgeList = mutableListOf<View>()
    var iamgeView: View? = null

    /**
     * QR card views, in the same order as iamgeList.
     */
    var imageListLink = mutableListOf<View>()
    var imageViewLink: View? = null
    /**
     * Files saved by the share_link path; the popup opens once its size reaches listPicIndex.size.
     */
    var files = mutableListOf<File>()
    var param :HotBroadcastParam? =null
    var venudId:Int = 0
    /**
     * Checked state per list position, read back in onNotify so reused rows show the right state.
     */
    var checkStatus:HashMap<Int,Boolean>? = null
    /**
     * One worker thread, so building and saving tasks run one at a time in the order they are
     * submitted.
     */
    var executorService = Executors.newSingleThreadExecutor()
    override fun initView() {
        setContentView(R.layout.activity_batch_share)
        param = HotBroadcastParam()
        checkStatus = HashMap()
        // The venue id comes from Cache under a key made from this class's name; the !! and the
        // Int cast throw if no such entry exists.
        venudId = Cache.popContainsCache("to${this::class.java.name}-data")!! as Int
        initTitle("批量播货分享")
        share_pic.onClick {
            files.clear()
            // With no ticked product only a toast is shown.
            if (listPicIndex.size < 1) {
                toast(this@BatchShareActivity, "请先选择分享商品")
            } else {
                reqPermission(
                    this@BatchShareActivity, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {

                    showDialog()
                    // One task per ticked position. listPicIndex[index] maps tick order to product
                    // position, so with ticks at positions 4 then 1 the image of product 4 is
                    // saved first.
                    listPicIndex.forEachIndexed { index, b ->
                        executorService.execute {
                            Thread.sleep(100)
                            FileUtil.saveBitmap(convertViewToBitmap(iamgeList[listPicIndex[index]]),this@BatchShareActivity)
                            runOnUiThread {
                                // The toast and dismissal are tied to the task for the last
                                // selected position, which the single-thread executor runs last.
                                if (index==listPicIndex.size-1){
                                    toast(this@BatchShareActivity, "保存成功")
                                    dissmissDialog()
                                }
                            }
                        }
                    }
                }
            }
        }
        share_link.onClick {
            files.clear()
            if (listPicIndex.size < 1) {
                toast(this@BatchShareActivity, "请先选择分享商品")
            } else {
                reqPermission(
                    this@BatchShareActivity, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // resetIMGName runs before any image of this batch is saved.
                    FileUtil.resetIMGName()
                    showDialog()
                    listPicIndex.forEachIndexed { index, b ->
                        executorService.execute {
                            // Only the executor thread adds to files here, so its size counts
                            // finished saves. When it equals the selection size, for example 3 of
                            // 3, the last task opens the popup on the UI thread.
                            files.add( FileUtil.saveImageToSdCard(convertViewToBitmap(imageListLink[listPicIndex[index]]),this@BatchShareActivity))
                            Thread.sleep(100)
                            if (files.size==listPicIndex.size){
                                runOnUiThread {
                                    dissmissDialog()
                                    // ShareData carries the list of saved files. The value from
                                    // showPopup is kept in popupView.
                                    SharePopupView(this@BatchShareActivity,ShareData("http://", "", "", 0, null, 1, files)).apply {
                                        popupView = showPopup{}
                                        setHide(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        rv_batch_share.vertical()
        rv_batch_share.adapter = object : BpAdapter<HotBroadCastProduct.HotBroadCastProduct_2>() {
            override fun getView(context: Context, type: Int): View {
                return this@BatchShareActivity.inflate { R.layout.item_batch_share }
            }

            override fun onNotify(v: View, index: Int, data: HotBroadCastProduct.HotBroadCastProduct_2) {
                v.findViewById<ImageView>(R.id.batch_image).loadImageRes(data.imgUrl)
                v.findViewById<TextView>(R.id.tv_name).text = data.name
                v.findViewById<TextView>(R.id.tv_price).text = "¥${data.salePrice}"
                // The box is set from checkStatus, so a reused row does not keep the state of the
                // item it showed before.
                v.findViewById<CheckBox>(R.id.cb_shopping_t).isChecked = checkStatus?.get(index)!!
                // The listener is removed so the next line sets the state with no listener
                // attached; ticking is handled by the frame click below.
                v.findViewById<CheckBox>(R.id.cb_shopping_t).setOnCheckedChangeListener(null)
                v.findViewById<CheckBox>(R.id.cb_shopping_t).isChecked = checkStatus?.get(index)!!
                // A tap reads the box's current state: checked removes the position, unchecked
                // adds it.
                v.findViewById<FrameLayout>(R.id.fl_check_t).onClick {
                    if (v.findViewById<CheckBox>(R.id.cb_shopping_t).isChecked) {
                        // remove with an Int argument on MutableList<Int> removes that value, not
                        // the element at that position, which would be removeAt.
                        listPicIndex.remove(index)
                        checkStatus?.put(index,false)
                    } else {
                        // A size above 8 means nine are already ticked, so a tenth tap is refused
                        // and nothing changes.
                        if (listPicIndex.size>8){
                            toast(this@BatchShareActivity, "最多能能分享9个商品")
                            return@onClick
                        }
                        listPicIndex.add(index)
                        checkStatus?.put(index,true)
                    }

                    findViewById<TextView>(R.id.check_num).setShow(listPicIndex.size>0)
                    findViewById<TextView>(R.id.check_num).text = "共选中${listPicIndex.size}件商品"
                    // Rebinding all rows brings every checkbox in line with checkStatus.
                    notifyDataSetChanged()
                }
            }
        }
    }


    // isLink builds the product card with QR code, otherwise only the product image is shown
    fun createViewV(isLink:Boolean,data: HotBroadCastProduct.HotBroadCastProduct_2): View {
        // initData calls this on the executor thread, so inflating, getBitmapRes and the QR step
        // all run off the UI thread.
        var vi = inflate { R.layout.item_batch_share_img }
        if (isLink){
            vi.findViewById<ImageView>(R.id.item_image).setShow(false)
            vi.findViewById<ImageView>(R.id.m_image_s).setShow(false)
            vi.findViewById<LinearLayout>(R.id.ll_item).setShow(true)
            vi.findViewById<TextView>(R.id.batch_share_product_name).text = data.name
            vi.findViewById<ImageView>(R.id.batch_product_img).setShow(true)
            vi.findViewById<ImageView>(R.id.batch_product_img).setImageBitmap(getBitmapRes(data.imgUrl))
            vi.findViewById<TextView>(R.id.batch_share_product_desc).text = data.endTime
            // The yuan sign is added to the text separately from the sale price, which to2Double
            // formats.
            vi.findViewById<TextView>(R.id.batch_share_product_price).text = TextStorage().addText("¥",6).addText(to2Double(data.salePrice)).spb
            vi.findViewById<TextView>(R.id.batch_share_product_marketPrice).text = to2Double(data.marketPrice)
            vi.findViewById<TextView>(R.id.batch_share_product_marketPrice).rmb()
            vi.findViewById<TextView>(R.id.batch_share_product_marketPrice).strike()
            // The QR code encodes data.shareUrl at 300dp square; dip converts this to pixels.
            var bip = createQRImage(data.shareUrl,dip(300),dip(300))
            vi.findViewById<ImageView>(R.id.batch_qrcode).setImageBitmap(bip)
        }else{
            // The image-only variant hides the frame and the card layout and shows only the
            // product bitmap.
            vi.findViewById<FrameLayout>(R.id.fl).setShow(false)
            vi.findViewById<LinearLayout>(R.id.ll_item).setShow(false)
            var bip:Bitmap = getBitmapRes(data.imgUrl)
            vi.findViewById<ImageView>(R.id.item_image).setImageBitmap(bip)
        }
        return vi
    }

    /**
     * Renders a view that is never attached to a window. Measuring with UNSPECIFIED lets it take
     * its natural size, and layout places it at that size from (0,0). The drawing cache then holds
     * a bitmap of it. Without measure and layout the size would stay zero.
     */
    fun convertViewToBitmap(view:View):Bitmap{
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.measuredWidth, view.measuredHeight);
        view.buildDrawingCache();
        return view.drawingCache
    }
}
