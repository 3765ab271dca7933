/*
 * Lets the user write comments on the goods of one order and attach photos to them. initData takes
 * the order passed in through Cache, builds a GoodsComments request with one comment row per order
 * detail and shows those rows in rv_comment; tv_edit sends them through upComments.
 * onActivityResult turns a camera or gallery result into a local path, uploads it, adds the
 * returned URL to the row picked by clickIndex, then refreshes the list. A loading dialog opens
 * when a result arrives and closes once the upload answers or the result is dropped.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.net.Uri
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.TakePhotoUtil
import com.first.chujiayoupin.external.uploadImage
import com.first.chujiayoupin.model.GoodsComments
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.module.commodity.include.initCommentRcy
import com.first.chujiayoupin.module.commodity.include.upComments
import com.first.chujiayoupin.module.my.ui.MyOrderView
import kotlinx.android.synthetic.main.activity_publish_evaluate.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File

/**
 * 发布评论
 */
class PublishEvaluateActivity : BaseActivity() {

    var imageUri: Uri? = null
    var imageFile: File? = null
    /**
     * url1 holds the local path being uploaded; urlFront1 holds the first URL the upload returned,
     * or is empty when none came back.
     */
    var url1:String = ""
    var urlFront1:String= ""
    var model: MyOrderModel.SMyOrderResults? = null
    var reqmodel: GoodsComments? = null
    /**
     * Row of reqmodel.comments that receives the next uploaded image; it is passed to get on that
     * list, so it must be a valid row index.
     */
    var clickIndex = 0

    override fun initData() {
        fl_title_back.onClick { finish() }
        // The cache key must end in the "to<this class>-data" that MyOrderView and MyGroupOrderView
        // store under. The entry is popped, so it is read only once. With no entry, the model is
        // null, the order number is empty and no comment rows are made.
        model = Cache.popContainsCache(
            "to" +
                    javaClass.name + "-data"
        ) as MyOrderModel.SMyOrderResults?
        reqmodel = GoodsComments(model?.orderNo ?: "")
        model?.details?.get(0)?.imgUrl
        model?.details?.forEach {
            // Each detail becomes a row with its spec and productId, so an order with three
            // details yields rows 0 to 2.
            reqmodel?.comments?.add(GoodsComments.RepComments(spec = it.spec, productId = it.productId))
        }
        rv_comment.toBpAdapter().notifyDataSetChanged(reqmodel?.comments?:ArrayList())
        tv_edit.onClick {
            upComments()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_publish_evaluate)
        initCommentRcy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        showDialog()
        // Zero is Activity.RESULT_CANCELED, so a cancelled capture or pick only closes the dialog.
        if (resultCode != 0) {
            when (requestCode) {
                // Request 1 reads the photo from imageUri, while request 3 reads the picked image
                // from data.data.
                1 -> try {
                    if (imageUri.toString().startsWith("content")) {
                        this.url1 = TakePhotoUtil.getRealPathFromUri(this, imageUri)
                    } else {
                        this.url1 = imageUri.toString().substring(7, imageUri.toString().length)
                    }
                    // The first returned URL, if there is one, is added to the comment row at
                    // clickIndex.
                    uploadImage(url1, const = {
                        dissmissDialog()
                        this@PublishEvaluateActivity.urlFront1 = it?.get(0) ?: ""
                        if (urlFront1.isNotEmpty()) reqmodel?.comments?.get(clickIndex)?.imgUrls?.add(urlFront1)
                        rv_comment.toBpAdapter().notifyDataSetChanged(reqmodel?.comments?:ArrayList())
                    })
                } catch (e: Exception) {
                    dissmissDialog()
                }
                3 -> try {
                    var files: Uri? = null
                    if (null != data) {
                        files = data.data
                    }
                    // With no Intent data, files stays null and files!! throws
                    // NullPointerException, which the catch below handles by closing the dialog.
                    if (files!!.toString().startsWith("content")) {
                        this.url1 = TakePhotoUtil.getRealPathFromUri(this, files)
                    } else {
                        this.url1 = files.toString().substring(7, files.toString().length)
                    }
                    uploadImage(url1, const = {
                        dissmissDialog()
                        this@PublishEvaluateActivity.urlFront1 = it?.get(0) ?: ""
                        if (urlFront1.isNotEmpty()) reqmodel?.comments?.get(clickIndex)?.imgUrls?.add(urlFront1)
                        rv_comment.toBpAdapter().notifyDataSetChanged(reqmodel?.comments?:ArrayList<GoodsComments.RepComments>())
                    })
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    dissmissDialog()
                }
                else -> dissmissDialog()
            }
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            dissmissDialog()
        }
    }
}
