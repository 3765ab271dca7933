/*
 * Builds a share screen for one product by either fetching it by id or taking a passed object,
 * then fills a product preview, a link panel and a strip of image cards. initView must run first,
 * since it reads the cached hand-off value into type, which initData then inspects to choose
 * between a network fetch and direct use. setData wires every view once the product is known. It
 * also loads a small thumbnail on a background coroutine into bitmap, which the WeChat share
 * buttons read later. createView builds each card, and only the main-image card carries price, QR
 * code and long-press saving.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.file.savaBitmap
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.util.createQRImage
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.reqPermission
import com.renlalix.base_lib.view.getShow
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.strike
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.RGoodsRequstModel
import com.first.chujiayoupin.module.home.ui.BannerActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_share.*
import kotlinx.android.synthetic.main.item_share_goods.view.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

/**
 * 分享商品素材
 */
class ShareActivity : BaseActivity() {

    /**
     * Product whose fields fill all views; it is null until initData resolves it, and every read
     * uses safe calls, so missing parts show as null or empty text.
     */
    var model: GoodsDetails? = null
    /**
     * 80x80 thumbnail filled by the background load in setData; the share buttons pass it when
     * present and fall back to a bundled icon otherwise.
     */
    var bitmap: Bitmap? = null

    //type=Int时为商品id,type=GoodsDetails为商品对象
    var type: Any? = null

    override fun initData() {
        // Read from the same cache key as type; both branches below overwrite it, and when type is
        // neither an Int nor a GoodsDetails, setData is never called and the views stay empty.
        model = Cache.popContainsCache("to${javaClass.name}-data") as GoodsDetails?

        if (type is Int) {
            initTitle("分享商品素材")
            // The id is sent as a string, e.g. type 42 becomes RGoodsRequstModel("42"); the views
            // are filled only once the response callback arrives.
            load(this, ConnectApi::class.java)
                    .goodsDetail(RGoodsRequstModel("$type"))
                    .call {
                        model = it.result
                        setData()
                    }
        } else if (type is GoodsDetails) {
            initTitle("分享商品")
            model = type as GoodsDetails
            setData()
        }
    }

    private fun setData() {
        // Runs off the main thread so decoding does not block the UI; the assignment may land
        // after the views are wired, so a share tap before then uses the icon fallback.
        launch(CommonPool) {
            bitmap = getBitmapRes(this@ShareActivity, model?.product?.imgUrl, 80, 80)
        }
        iv_goods_pic.loadImageRes(model?.product?.imgUrl)
        tv_share_name.text = model?.product?.name
        tv_price.text = TextStorage()
                .addText("¥", 26, "#333333")
                .addText(model?.minPrice ?: "", 32, "#333333")
                .spb
        // Initial state: image panel shown, link panel hidden, first tab selected.
        fl_content2.setShow(false)
        select1.isSelected = true

        ll_pic.onClick {
            fl_content1.setShow(true)
            fl_content2.setShow(false)
            // Selection is read back from visibility rather than set directly, so tab state always
            // mirrors which panel is shown.
            select1.isSelected = fl_content1.getShow()
            select2.isSelected = fl_content2.getShow()
        }
        ll_link.onClick {
            fl_content1.setShow(false)
            fl_content2.setShow(true)
            select1.isSelected = fl_content1.getShow()
            select2.isSelected = fl_content2.getShow()
        }

        tv_share_bottom_content.text = model?.product?.name
        tv_share_bottom_link.text = TextStorage()
                .addText("购买链接：", 24, "#333333")
                .addText("${model?.shareLink ?: ""}", 24, "#4892e5") {
                    val url = model?.shareLink
                    url?.run {
                        // Hands the link to BannerActivity through the cache under a key naming
                        // both activities; BannerActivity is started even when the link is null,
                        // in which case nothing is stored.
                        Cache.putCache("${this@ShareActivity.javaClass.name}to${BannerActivity::class.java.name}-data", this)
                    }
                    startActivity(Intent(this@ShareActivity, BannerActivity::class.java))
                }
                .spb

        tv_share_bottom_copy.onClick {
            // A null name or link is interpolated as the text "null" here.
            copyTo(this@ShareActivity, "【好物推荐】\n${model?.product?.name}\n购买链接：${model?.shareLink}")
        }

        //创建图片Layout
        ll_share_pic.addView(createView(model?.product?.imgUrl ?: "", "主图"))
        // Spec images that have an imgUrl are preferred; only when none have one (or the product has
        // no spec list) are the product's imgUrls used. The main image card is always added first.
        val temp = model?.product?.specs?.filter { isNotNull(it.imgUrl) } ?: emptyList()
        if (temp.isNotEmpty()) {
            temp.forEach {
                ll_share_pic.addView(createView(it.imgUrl, "规格"))
            }
        } else {
            model?.product?.imgUrls?.forEach {
                ll_share_pic.addView(createView(it, "规格"))
            }
        }

        fl_share_1.onClick {
            // When bitmap is loaded, the resource argument is 0 and the bitmap is sent; otherwise
            // the icon_mini resource is sent with a null bitmap.
            shareWXSceneSession(this@ShareActivity,
                    model?.shareLink ?: "",
                    model?.product?.name ?: "", model?.product?.description ?: "",
                    if (bitmap == null) R.mipmap.icon_mini else 0, bitmap)
        }
        fl_share_2.onClick {
            shareWXSceneTimeline(this@ShareActivity,
                    model?.shareLink ?: "",
                    model?.product?.name ?: "", model?.product?.description ?: "",
                    if (bitmap == null) R.mipmap.icon_mini else 0, bitmap)
        }
        // Copies only the link, or an empty string when it is absent.
        fl_share_3.onClick {
            copyTo(this@ShareActivity, "${model?.shareLink ?: ""}")
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_share)
        // type is kept as Any so initData can branch on its runtime type; an Int id and a full
        // GoodsDetails are the two handled cases.
        type = Cache.popContainsCache("to${javaClass.name}-data")
    }

    fun createView(str: String, spec: String): View {
        val view = inflate {
            R.layout.item_share_goods
        }
        // The literal "主图" selects the full product card; any other label, such as "规格", produces
        // an image-only card.
        if (spec == "主图") {
            view.iv_spec.visibility = View.GONE
            view.tv_share_product_name.text = model?.product?.name
            view.iv_product_img.loadImageRes(str)
            view.tv_share_product_desc.text = model?.product?.description
            view.tv_share_product_price.text = TextStorage()
                    .addText("¥", 15)
                    .addText(model?.minPrice ?: "", 27)
                    .spb
            // Hidden only on the exact string "0.00"; a null market price still leaves the view
            // visible.
            view.tv_share_product_marketPrice.visibility = if (model?.minMarketPrice == "0.00") View.GONE else View.VISIBLE
            view.tv_share_product_marketPrice.text = model?.minMarketPrice
            view.tv_share_product_marketPrice.rmb()
            view.tv_share_product_marketPrice.strike()

            //生成二维码
            view.iv_qrcode.loadImage(createQRImage(view,
                    "${model?.shareLink ?: ""}",
                    view.context.dip(300),
                    view.context.dip(300)))
            // Saving needs both storage permissions, and the block runs only after reqPermission
            // grants them.
            view.onLongClick {
                reqPermission(this@ShareActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE) {
                    showDialog()
                    // The card is written to a file off the main thread, then control returns to
                    // UI for the dialog and toast, since Android views may only be touched there.
                    launch(CommonPool) {
                        //保存图片
                        savaBitmap(view)
                        launch(UI) {
                            dissmissDialog()
                            toast("保存成功")
                        }
                    }
                }
            }
        } else {
            // Spec cards show only this image; the other card views keep their layout defaults.
            view.iv_spec.loadImageRes(str)
            view.iv_spec.visibility = View.VISIBLE
        }
        return view
    }
}
