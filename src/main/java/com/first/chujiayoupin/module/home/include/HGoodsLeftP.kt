/*
 * Extension functions on HelpGoodLeft set up and fill a goods detail page. The page has a
 * horizontally paged picture list, a thumbnail strip that follows it, a discount list, and the
 * promotion, member, service, rating, price, freight and HTML detail sections. The init functions
 * only install adapters. notifyData later reads the model and pushes one image list into both the
 * pager and the thumbnail adapters, so it must run after initTopPic and initCenterMenu. showPop
 * opens a bottom popup and shrinks and dims the page until dismissal. getNewContent rewrites image
 * tags in the detail HTML before the WebView loads it.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.MyRecyclerview
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.show.anim.animation
import com.renlalix.base_lib.show.anim.scale
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.getWidth
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.module.commodity.goods.include.DotView
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.ShareActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodLeft
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

import org.jsoup.Jsoup

/**
 * Makes rv_top_pic a horizontal pager whose items are image references; each cell is a
 * center-cropped ImageView of at least 750 by 582 dp, filled through loadImageRes.
 */
fun HelpGoodLeft.initTopPic() {
    v?.apply {
        //图片列表
        findViewById<MyRecyclerview>(R.id.rv_top_pic).horizontal()
        findViewById<MyRecyclerview>(R.id.rv_top_pic).isPager()
        findViewById<MyRecyclerview>(R.id.rv_top_pic).adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View {
                return ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    minimumWidth = dip(750)
                    minimumHeight = dip(582)
                }
            }

            override fun onNotify(v: View, index: Int, data: String) {
                v.loadImageRes(data)
            }
        }
        dot.view

    }
}

fun HelpGoodLeft.initCenterMenu() {
    // When the top pager reports a new page, indexPic is updated and the whole thumbnail strip is
    // redrawn, so the highlighted frame moves to the thumbnail with the same index.
    dot.setOnScrollChange { index ->
        indexPic = index
        v?.apply {
            findViewById<RecyclerView>(R.id.rv_goods_menus)?.apply {
                adapter?.notifyDataSetChanged()
            }
        }
    }
    //图片列表
    v?.apply {
        findViewById<RecyclerView>(R.id.rv_goods_menus).horizontal()
        findViewById<RecyclerView>(R.id.rv_goods_menus).adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_goods_color_select }
            }

            override fun onNotify(v: View, index: Int, data: String) {
                v.findViewById<RoundImageView>(R.id.ic_small_pic).loadImageRes(data)
                // Only the thumbnail whose position equals indexPic gets the black frame and every
                // other one gets the gray frame; for example, with indexPic 2 the third thumbnail
                // is black.
                if (index == indexPic)
                    v.findViewById<RoundImageView>(R.id.ic_small_pic).backgroundResource = R.drawable.frame_black_bg
                else {
                    v.findViewById<RoundImageView>(R.id.ic_small_pic).backgroundResource = R.drawable.frame_gray_bg
                }
                // A tap scrolls the top pager to the same position, because both lists hold the
                // same image list. Setting indexPic here does not redraw the strip by itself; the
                // frames change only when the adapter is next notified.
                v.findViewById<RoundImageView>(R.id.ic_small_pic).onClick {
                    findViewById<MyRecyclerview>(R.id.rv_top_pic).smoothScrollToPosition(index)
                    indexPic = index
                }
            }
        }
    }
}


/**
 * Installs a horizontal adapter on rv_yh that inflates item_discount_package for each promotion
 * activity entry.
 */
fun HelpGoodLeft.initDiscountPackage() {
    v?.apply {
        findViewById<RecyclerView>(R.id.rv_yh).horizontal()
        findViewById<RecyclerView>(R.id.rv_yh).adapter = object : BpAdapter<GoodsDetails.RepActivities>() {
            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_discount_package }
            }

            override fun onNotify(v: View, index: Int, data: GoodsDetails.RepActivities) {
            }
        }
    }
}

/**
 * Copies the loaded model into every section of the page. The model!! dereference throws if the
 * model has not been set yet.
 */
fun HelpGoodLeft.notifyData() {
    v?.apply root@{
        model!!.apply {
            // Shows the number of promotions but only the first activity's type and detail; with
            // no activities both texts keep their previous values.
            if (activities.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_promotion).text = "${activities.size}个促销"
                findViewById<TextView>(R.id.tv_promotion_content).text = "[${activities[0].typeName}] ${activities[0].activityDetail}"
            }
            // Members get a share button that caches the model before ShareActivity starts. The
            // cache key joins this class name, "to" and the ShareActivity class name.
            if (isMember) {
                findViewById<TextView>(R.id.tv_member_name).text = "奖励  "
                findViewById<TextView>(R.id.become_member).text = "立即分享"
                findViewById<TextView>(R.id.become_member).onClick {
                    model?.apply {
                        Cache.putCache("${this@notifyData.javaClass.name}to${ShareActivity::class.java.name}-data", this)
                    }
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, ShareActivity::class.java))
                }
            } else {
                findViewById<TextView>(R.id.become_member).text = "立即加入"
                findViewById<TextView>(R.id.become_member).onClick {
                    val context = this@notifyData.context
                    val model = this@notifyData.model

                    // A logged-in user goes straight to BlackCardVipActivity, with the model
                    // cached under a key built from the activity and target class names. Otherwise
                    // a nextEvent callback is cached first and then the login screen opens.
                    if (context.isLogin()) {
                        // This cast throws if the hosting context is not the app's external
                        // BaseActivity.
                        val activity = context as com.first.chujiayoupin.external.BaseActivity
                        if (model != null) {
                            Cache.putCache("${activity.javaClass.name}to${BlackCardVipActivity::class.java.name}-data", model)
                        }
                        activity.startActivity(Intent(activity, BlackCardVipActivity::class.java))
                    } else {
                        // Opens the member page once the login has succeeded
                        Cache.putCache("nextEvent", NetEventModel("", "") {
                            // Only a result code of 0 continues to the member page; any other code
                            // leaves the user on the current page.
                            if (it == 0) {
                                val activity = context as com.first.chujiayoupin.external.BaseActivity
                                if (model != null) {
                                    Cache.putCache("${activity.javaClass.name}to${BlackCardVipActivity::class.java.name}-data", model)
                                }
                                activity.startActivity(Intent(activity, BlackCardVipActivity::class.java))
                            }
                        })
                        context.startActivity<LoginActivity>()
                    }

                }
            }
            // Joins the service items with " | " but adds no separator after the last item, so
            // ["A","B","C"] becomes "A | B | C".
            if (serviceDescriptions.isNotEmpty()) {
                var str = ""
                serviceDescriptions.forEachIndexed { i, it ->

                    str += it.serviceItems
                    if (serviceDescriptions.size != i + 1)
                        str += " | "
                }

                findViewById<TextView>(R.id.tv_ServiceDescriptions).text = str
            }
            // The whole service block is hidden when there are no service descriptions.
            findViewById<LinearLayout>(R.id.service_explain).setShow(serviceDescriptions.isNotEmpty())
            findViewById<TextView>(R.id.tv_PostAddress).text = selectAddress?.fullAdress

            // A commentPercent of exactly 0.0 hides fl_pj and shows 暂无评价. Any other value is read
            // as a fraction: 0.95 becomes 95.0 before to2Double formats it.
            findViewById<FrameLayout>(R.id.fl_pj).setShow(product.commentPercent != 0.0)
            findViewById<TextView>(R.id.heple_rule_tv).text = this@notifyData.model?.activityHelpRules
            findViewById<TextView>(R.id.tv_hpl).text = if (product.commentPercent != 0.0) "${(product.commentPercent * 100).to2Double()}%好评" else "暂无评价"

            // The spike price layout is used only when both spikeId and spikeEnds are nonzero.
            // Both branches clear the frame first so repeated calls do not stack price views.
            if (spikeId != 0 && spikeEnds != 0L) {
                findViewById<FrameLayout>(R.id.fl_price_content).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_price_content).addView(context.inflate { R.layout.item_goods_sell_price }.apply {
                    findViewById<TextView>(R.id.tv_sell_price).text = price
                    findViewById<TextView>(R.id.tv_max_price).text = maxPrice
                    findViewById<TextView>(R.id.tv_max_price).strike()
                })
            } else {

                findViewById<FrameLayout>(R.id.fl_price_content).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_price_content).addView(context.inflate { R.layout.item_goods_price }.apply {
                    findViewById<TextView>(R.id.tv_price).text = "¥${0}"
                    findViewById<TextView>(R.id.tv_MarketPrice).text = marketPrice
                    // The market price is visible only when isMarketPrice is true; a null model
                    // also hides it.
                    findViewById<TextView>(R.id.tv_MarketPrice).setShow((this@notifyData.model?.isMarketPrice ?: false))
                    findViewById<TextView>(R.id.tv_MarketPrice).strike()
                })
            }
            // STDesc wins when present, otherwise the freight shows as the amount plus 元.
            findViewById<TextView>(R.id.tv_FreightTemplateName).text = if (STDesc.isNotNull())
                STDesc
            else "${postMoney}元"
            findViewById<TextView>(R.id.goods_name).text = product.name
            findViewById<TextView>(R.id.goods_desc).text = product.description
            // The main image always comes first. It is followed by every spec image with a
            // non-null URL, or by product.imgUrls only if no spec has one. For example, a main
            // image and two spec images give three pages.
            val imgs = mutableListOf<String>(product.imgUrl)
            val imglist = product.specs.filter { it.imgUrl.isNotNull() }
            if (imglist.isNotEmpty()) {
                for (img in imglist) {
                    imgs.add(img.imgUrl)
                }
            } else {
                imgs.addAll(product.imgUrls)
            }
            // Both adapters receive the same list, so thumbnail position i always matches pager
            // page i, which the thumbnail click and highlight logic depend on.
            findViewById<MyRecyclerview>(R.id.rv_top_pic).toBpAdapter().notifyDataSetChanged(imgs)
            (findViewById<RecyclerView>(R.id.rv_goods_menus).toBpAdapter()).notifyDataSetChanged(imgs)
            DotView.loadDot(this@root, findViewById<MyRecyclerview>(R.id.rv_top_pic))
            // The comparison with false is true when the model, product or detail is null, or when
            // isNull reports true, so all those cases show the placeholder image.
            if (this@notifyData.model?.product?.detail?.isNull() != false) {
                this@notifyData.replace.replace(findViewById<WebView>(R.id.webview), R.mipmap.goods_details_not_find)
            } else {
                this@notifyData.replace.reset()
            }
            // A null detail is loaded as an empty string; the HTML first passes through
            // getNewContent so its images are resized.
            findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, getNewContent(this@notifyData.model?.product?.detail ?: ""), "text/html", "utf-8", null)
            // With zero stock or isDisplay false, the specification row gets an empty click
            // handler, replacing any earlier handler that opened selectSpec.
            if (this@notifyData.model?.product?.totalStock == 0 || this@notifyData.model?.product?.isDisplay == false) {
                findViewById<LinearLayout>(R.id.specification_view).onClick { }
            } else {
                findViewById<LinearLayout>(R.id.specification_view).onClick {
                    this@notifyData.selectSpec()
                }
            }
        }
    }
}

/**
 * Builds the same image list as notifyData, main image first and then spec images or the product
 * image list, for an explicitly given view.
 */
private fun initBanner(goodsDetails: GoodsDetails, view: View) {
    val imgs = mutableListOf<String>(goodsDetails.product.imgUrl)
    val imglist = goodsDetails.product.specs.filter { it.imgUrl.isNotNull() }
    if (imglist.isNotEmpty()) {
        for (img in imglist) {
            imgs.add(img.imgUrl)
        }
    } else {
        imgs.addAll(goodsDetails.product.imgUrls)
    }
    view.findViewById<MyRecyclerview>(R.id.rv_top_pic).toBpAdapter().notifyDataSetChanged(imgs)
    (view.findViewById<RecyclerView>(R.id.rv_goods_menus).toBpAdapter()).notifyDataSetChanged(imgs)
    DotView.loadDot(view, view.findViewById<MyRecyclerview>(R.id.rv_top_pic))
}

/**
 * Fills and shows or hides the service block on a given view, using the same " | " joining rule as
 * notifyData.
 */
private fun initFWSM(goodsDetails: GoodsDetails, view: View) {
    if (goodsDetails.serviceDescriptions.isNotEmpty()) {
        var str = ""
        goodsDetails.serviceDescriptions.forEachIndexed { i, it ->

            str += it.serviceItems
            if (goodsDetails.serviceDescriptions.size != i + 1)
                str += " | "
        }
        view.findViewById<TextView>(R.id.tv_ServiceDescriptions).text = str
    }
    view.findViewById<LinearLayout>(R.id.service_explain).setShow(goodsDetails.serviceDescriptions.isNotEmpty())
}

/**
 * Sets the promotion count and the first activity's text on a given view; an empty activity list
 * leaves both texts untouched.
 */
private fun initCXSP(goodsDetails: GoodsDetails, view: View) {
    if (goodsDetails.activities.isNotEmpty()) {
        view.findViewById<TextView>(R.id.tv_promotion).text = "${goodsDetails.activities.size}个促销"
        view.findViewById<TextView>(R.id.tv_promotion_content).text = "[${goodsDetails.activities[0].typeName}] ${goodsDetails.activities[0].activityDetail}"
    }
}

/**
 * Shows pop's view as a full-width popup at the bottom of the activity content. The context must
 * be a HelpGoodsDetailActivity or the first cast throws.
 */
fun HelpGoodLeft.showPop(pop: BaseView): PopupWindow {
    val rootview = (context as HelpGoodsDetailActivity).findViewById<ViewGroup>(android.R.id.content)
    // The height wraps its content unless the popup is a GoodsSpecificationView, which gets a
    // fixed 890 dp.
    var heig = wrapContent
    when (pop) {
        is GoodsSpecificationView -> {
            heig = context.dip(890)
        }

    }


    // The popup is focusable and has a background drawable so it can take input.
    // R.color.bantouming gives the translucent backdrop.
    val popwindow = PopupWindow(pop.view, context.getWidth(), heig).apply {
        animationStyle = R.style.showPopupAnimation
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(context.getAColor(R.color.bantouming)))
        // On dismiss the page scales back from 0.9 to 1 and the window alpha runs from 0.4 back to
        // 1. When the animation ends, both backgrounds are reset to transparent.
        setOnDismissListener {
            v!!.scale(0.9f, 0.9f, 1f, 1f)
            v!!.animation(0.4f, 1f, end = {
                v!!.setBackgroundResource(R.color.transparent)
                (v!!.parent as ViewGroup).setBackgroundResource(R.color.transparent)
            }) {
                val lp = (context as com.first.chujiayoupin.external.BaseActivity).window.attributes
                lp.alpha = it
                (context as com.first.chujiayoupin.external.BaseActivity).window.attributes = lp
            }
        }
    }
    popwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0)


    // While the popup is open, the page gets a white background over a black parent. It shrinks to
    // 0.9 while the window alpha fades from 1 to 0.4, which the dismiss listener reverses.
    v!!.setBackgroundResource(R.color.white)
    (v!!.parent as ViewGroup).setBackgroundResource(R.color.black)
    v!!.scale(1f, 1f, 0.9f, 0.9f)
    v!!.animation(1f, 0.4f) {
        val lp = (context as BaseActivity).window.attributes
        lp.alpha = it
        (context as BaseActivity).window.attributes = lp
    }
    return popwindow
}

/**
 * Parses the fragment with Jsoup into a full document, so the returned string also carries html,
 * head and body wrappers. An empty input yields just that empty skeleton.
 */
fun getNewContent(htmltext: String): String {
    val doc = Jsoup.parse(htmltext)
    val elements = doc.getElementsByTag("img")
    // Scale every image to the page width
    for (element in elements) {
        // Any existing width and height attributes on the image are overwritten.
        element.attr("width", "100%").attr("height", "auto")
    }
    return doc.toString()
}
