/*
 * Lets the user file a return-and-refund request for one order item. initView reads the item model
 * passed through Cache under a key built from both activity class names, then sets the title and
 * wires the reason popup, the refund amount field and the submit button. initData creates an
 * RReturnSale request, and when data is set it fills the goods views, a default refund amount and
 * the request's order fields. Images come back through onActivityResult, are uploaded, and their
 * remote URLs collect in imgUrls before the image area is rebuilt.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.TakePhotoUtil
import com.first.chujiayoupin.external.uploadImage
import com.first.chujiayoupin.model.RReturnSale
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import com.first.chujiayoupin.module.commodity.goods.ui.ReturnReasonView
import com.first.chujiayoupin.module.commodity.include.edit
import com.first.chujiayoupin.module.commodity.include.setImgView
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File

class AfterSaleBackActivity : BaseActivity() {

    /**
     * Item passed in from the previous screen; initView dereferences it with !!, so the activity
     * throws if the cache held nothing under that key.
     */
    var data: SAfterSaleTypeModels? = null
    var imageUri: Uri? = null
    var imageFile: File? = null
    var reqmodel: RReturnSale? = null
    //订单商品价格
    var price: String? = ""
    /**
     * urlFront1 keeps the remote URL of the most recent upload, and url1 keeps the local path that
     * was sent.
     */
    var urlFront1 = ""

    var url1 = ""

    //图片路径
    var imgUrls: MutableList<String> = mutableListOf()

    /**
     * The nine choices offered by the refund-reason popup; the picked string is shown in
     * tv_return_reason.
     */
    var reasonList: List<String> = listOf("拍错/不喜欢/效果不好",
            "质量问题", "材料/面料与商品描述不符", "大小尺寸与商品描述不符",
            "做工瑕疵", "颜色/款式/图案与描述不符", "卖家发错货", "商品少件/破损/污渍等", "其他")

    override fun initData() {
        reqmodel = RReturnSale()
        data?.let {
            findViewById<ImageView>(R.id.iv_goods_image).loadImage("http://img.shop.example/img" + it.imgUrl, error = R.mipmap.goods_pic)
            findViewById<TextView>(R.id.tv_goods_title).text = it.productName
            findViewById<TextView>(R.id.tv_goods_price).text = "¥${it.productPrice}"
            findViewById<TextView>(R.id.tv_goods_desc).text = it.spec
            findViewById<TextView>(R.id.tv_goods_count).text = "x${it.productCount}"

            // The cursor stays hidden until the field is tapped, and the click handler in initView
            // turns it back on.
            findViewById<EditText>(R.id.et_back_money).isCursorVisible = false
            // The refund defaults to count times unit price, e.g. 3 items at 39.9 give "119.70".
            price = (it.productCount * it.productPrice).to2Double()
            findViewById<EditText>(R.id.et_back_money).setText(price)
            findViewById<TextView>(R.id.tv_freight).text = "$price" + "元，不含运费"

            setImgView()

            // Ties the request to this exact order line by copying its order number, support type,
            // item count and detail id.
            reqmodel!!.support.orderNo = it.orderNo
            reqmodel!!.support.supportType = it.type.toInt()
            reqmodel!!.support.productCount = it.productCount
            reqmodel!!.support.orderDetailId = it.id
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_after_sale_back)

        data = Cache.popCache(AfterSaleTypeActivity::class.java.name + "to${this::class.java.name}-data") as SAfterSaleTypeModels?

        initTitle(data!!.title)

        findViewById<LinearLayout>(R.id.ll_return).onClick {
            val popup = ReturnReasonView(this@AfterSaleBackActivity, reasonList)
            // showPopup returns the shown window, which is stored in popupView because both the
            // close callback and the pick callback dismiss it through that field.
            popup.popupView = popup.showPopup {
            }
            popup.let {
                popup.setTitle("退款原因")
                popup.close {
                    popup.popupView!!.dismiss()
                }
                // Picking a reason shows it, hides the tv_select hint and closes the popup.
                popup.call = {
                    findViewById<TextView>(R.id.tv_return_reason).text = it
                    findViewById<TextView>(R.id.tv_select).visibility = View.GONE
                    popup.popupView!!.dismiss()
                }
            }
        }

        findViewById<EditText>(R.id.et_back_money).onClick {
            findViewById<EditText>(R.id.et_back_money).isCursorVisible = true
        }

        //提交
        findViewById<Button>(R.id.bt_commit).onClick {
            edit()
        }

    }

    //上传图片回掉
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The loading dialog opens for every result, and every path below closes it, either
        // directly or inside the upload callback.
        showDialog()
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                // Request code 3 reads the image URI from the result Intent; a null Intent makes
                // url!! throw, and the catch then only closes the dialog.
                3 -> try {
                    var url: Uri? = null

                    if (data != null) {
                        url = data.data  //得到图片的uri
                    }

                    if (url!!.toString().startsWith("content")) {
                        url1 = TakePhotoUtil.getRealPathFromUri(this, url)
                    } else {
                        url1 = url.toString().substring(7, url.toString().length)
                    }

                    // A null url list from the upload adds nothing to imgUrls before the image
                    // view is rebuilt.
                    uploadImage(url1, const = { urls ->
                        dissmissDialog()
                        urlFront1 = urls?.get(0) ?: ""

                        if (urlFront1.isNotEmpty()) imgUrls.add(urlFront1)

                        setImgView()
                    })

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    dissmissDialog()
                }

                // Request code 1 reads the URI from the imageUri field instead of the Intent, so
                // that field must already be set when this result arrives; the path conversion is
                // the same as above.
                1 -> try {
                    if (imageUri.toString().startsWith("content")) {
                        url1 = TakePhotoUtil.getRealPathFromUri(this, imageUri)
                    } else {
                        url1 = imageUri.toString().substring(7, imageUri.toString().length)
                    }

                    uploadImage(url1, const = { urls ->
                        dissmissDialog()
                        urlFront1 = urls?.get(0) ?: ""

                        if (urlFront1.isNotEmpty()) imgUrls.add(urlFront1)

                        setImgView()
                    })

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    dissmissDialog()
                }

                else -> {
                    dissmissDialog()
                }
            }
            // Only results that were not cancelled reach the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            dissmissDialog()
        }
    }


}
