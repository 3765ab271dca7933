@file:JvmName("GoodsLeftPKt")

package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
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
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsLeft
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.ShareActivity
import com.first.chujiayoupin.module.home.ui.TimeLimitActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.view_goods_left.view.*
import kotlinx.android.synthetic.main.item_goods_color_select.view.*
import kotlinx.android.synthetic.main.item_goods_price.view.*
import kotlinx.android.synthetic.main.item_goods_sell_price.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

import org.jsoup.Jsoup

 fun GoodsLeft.initTopPic() {
    v?.apply {
        rv_top_pic.horizontal()
        rv_top_pic.isPager()
        rv_top_pic.adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View {
                return ImageView(context).also {
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Each page is at least 750dp square and center-cropped.
                    it.minimumWidth = it.context.dip(750)
                    it.minimumHeight = it.context.dip(750)
                }
            }

            override fun onNotify(v: View, index: Int, data: String) {
                v.loadImageRes(data)
            }
        }
        //提前获取指示点视图
        dot.view
    }
}
/**
 * 初始化商品卖点
 */
 fun GoodsLeft.initCenterMenu() {
    //添加坐标点监听
    dot.setOnScrollChange {
        // indexPic follows the current picture as the dots scroll.
        indexPic = it
    }
    v?.apply {
        rv_goods_menus.horizontal()
        rv_goods_menus.adapter = object : BpAdapter<GoodsDetails.SellingPointsList>() {
            override fun getView(context: Context, type: Int) = context.inflate { R.layout.item_goods_color_select }
            override fun onNotify(v: View, index: Int, data: GoodsDetails.SellingPointsList) {
                v.ic_small_pic.loadImageRes(data.imgUrl)
                v.title_one.text = data.description
            }
        }
    }
}
/**
 * 初始化优惠套餐
 * */
 fun GoodsLeft.initDiscountPackage(){
    v?.apply {
        rv_yh.horizontal()
        rv_yh.adapter = object : BpAdapter<GoodsDetails.RepActivities>() {
            override fun getView(context: Context, type: Int) =
                    context.inflate { R.layout.item_discount_package }

            override fun onNotify(v: View, index: Int, data: GoodsDetails.RepActivities) {
            }
        }
    }
}

/**
 * 设置初始值
 * */
 fun GoodsLeft.notifyData() {
    v?.apply {
        // Throws if notifyData runs before model is set.
        val model = model!!
        initCXSP(model,this)
        if (model.IsMember){
            tv_member_name.text="奖励  "
            tv_member_price.text=model.memberPrice
            become_member.text="立即分享"
            become_member.onClick {
                // The cache key is "<sender class name>to<target class name>-data"; renaming
                // either class changes the key.
                this@notifyData.model?.let { Cache.putCache("${this@notifyData.javaClass.name}to${ShareActivity::class.java.name}-data", it) }
                this@notifyData.context.startActivity(Intent(this@notifyData.context, ShareActivity::class.java))

            }
        }else{
            become_member.text="立即加入"
            become_member.onClick {
                val context = this@notifyData.context
                val model = this@notifyData.model
                if (context.isLogin()) {
                    // Throws ClassCastException if the context is not a BaseActivity.
                    val c = context as BaseActivity
                    // This key uses the activity's class name, not GoodsLeft's as in the share
                    // branch.
                    model?.let { Cache.putCache("${c.javaClass.name}to${BlackCardVipActivity::class.java.name}-data", it) }
                    c.startActivity(Intent(c, BlackCardVipActivity::class.java))
                } else {
                    // The stored callback repeats the navigation only when called with 0. It keeps
                    // the context and model from the time of the click.
                    Cache.putCache("nextEvent", NetEventModel("", "") {
                        when (it) {
                            0 -> { val c = context as BaseActivity
                                model?.let { Cache.putCache("${c.javaClass.name}to${BlackCardVipActivity::class.java.name}-data", it) }
                                c.startActivity(Intent(c, BlackCardVipActivity::class.java))
                            }
                        }
                    })
                    context.startActivity<LoginActivity>()
                }
            }

        }
        // The member row is hidden only when sellRate is exactly 0.0.
        fl_member.setShow(model.product.sellRate!=0.0)
        initFWSM(model,this)
        tv_PostAddress.text=selectAddress?.fullAdress
        fl_pj.setShow(model.product.commentPercent != 0.0)
        // commentPercent is a fraction: 0.956 becomes 95.6 before to2Double and the "%好评" suffix.
        tv_hpl.text = if (model.product.commentPercent != 0.0) "${(model.product.commentPercent * 100).to2Double()}%好评" else "暂无评价"
        // The flash-sale layout needs both a nonzero spikeId and a nonzero end time; otherwise the
        // normal price layout is used.
        if (model.spikeId != 0 && model.spikeEnds != 0L) {
            //显示秒杀样式
            fl_price_content.removeAllViews()
            fl_price_content.addView(context.inflate { R.layout.item_goods_sell_price }.also {
                it.tv_sell_price.text = model.price
                it.tv_max_price.text = model.maxPrice
                it.tv_max_price.strike()
                it.ll_tags.removeAllViews()
                model?.product?.priceTags?.forEach { str ->
                    it.ll_tags.addView(TextView(it.context).also {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                        it.text = str
                        it.textColorResource = R.color.ed7d
                        it.backgroundColor = Color.WHITE
                        it.leftPadding = it.context.dip(8)
                        it.rightPadding = it.context.dip(8)
                        it.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also { lp ->
                            lp.leftMargin = it.context.dip(10)
                            lp.gravity = Gravity.CENTER_VERTICAL
                        }
                    })
                }
                it.tv_time.setModle(4)
                it.tv_time.setTimes(model!!.spikeEnds)
                it.tv_time.addTextToLeft("距离结束 ")
                // Skipping start while running keeps a repeat call from restarting the countdown.
                if (!it.tv_time.isRun) {
                    it.tv_time.start()
                }
                it.onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, TimeLimitActivity::class.java))
                }
            }
            )
        } else {
            fl_price_content.removeAllViews()
            fl_price_content.addView(context.inflate { R.layout.item_goods_price }.also {
                it.tv_price.text = model.price
                it.tv_MarketPrice.text = model.marketPrice
                // A null isMarketPrice counts as false, which hides the market price.
                it.tv_MarketPrice.setShow(model?.isMarketPrice ?: false)
                it.tv_MarketPrice.strike()
                it.ll_tags1.removeAllViews()
                model?.product?.priceTags?.forEach { str ->
                    it.ll_tags1.addView(TextView(it.context).also {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                        it.text = str
                        it.textColor = Color.WHITE
                        it.singleLine = true
                        it.backgroundColorResource = R.color.ed7d
                        it.leftPadding = it.context.dip(8)
                        it.rightPadding = it.context.dip(8)
                        it.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also { lp ->
                            lp.leftMargin = it.context.dip(10)
                            lp.gravity = Gravity.CENTER_VERTICAL
                        }
                    })
                }
            })
        }
        // STDesc is shown if present; otherwise the postage, e.g. "10元".
        tv_FreightTemplateName.text = if (model.STDesc.isNotNull()) model.STDesc else "${model.postMoney}元"
        goods_name.text =model.product.name
        goods_desc.text = model.product.description
        goods_desc.setShow(model.product.description.isNotNull())
        initBanner(model,this)
        // When isNull reports true for the detail, a placeholder image takes the web view's place;
        // reset undoes this on a later call with content.
        if(model?.product?.detail?.isNull() == true){
            replace.replace(webview,R.mipmap.goods_details_not_find)
        }else{
            replace.reset()
        }
        // Detail HTML goes through getNewContent first; a null detail becomes an empty string, and
        // there is no base URL, so relative links in the HTML do not resolve.
        webview.loadDataWithBaseURL(null, getNewContent(this@notifyData.model?.product?.detail ?: ""), "text/html", "utf-8", null)
        // Each branch reassigns the click listener, so the handler from an earlier call is
        // replaced. Only the last branch opens selectSpec.
        if (model?.product?.totalStock == 0){

            specification_view.onClick {

            }

        } else if(model?.product?.IsDisplay==false) {
            specification_view.onClick {

            }

        }else {
            specification_view.onClick {
                selectSpec()
            }
        }


    }
}
 /**
  * The product image always comes first. Spec images follow, and imgUrls is used only when no spec
  * has an image. Example: two specs with images give 3 entries, and imgUrls is ignored.
  */
 private fun initBanner(goodsDetails: GoodsDetails,view: View){
    val imgs = mutableListOf<String>()
    imgs.add(goodsDetails.product.imgUrl)
    val imglist = goodsDetails.product.specs.filter{it.imgUrl.isNotNull()}
    if(imglist.isNotEmpty()){
        imglist.forEach { spec ->
        imgs.add(spec.imgUrl)
        }
        }else{
        imgs.addAll(goodsDetails.product.imgUrls)
        }

    view.rv_top_pic.toBpAdapter().notifyDataSetChanged(imgs)
    // Dots are loaded after the data is set.
    DotView.loadDot(view,view.rv_top_pic)
}
/**
 *  初始化服务说明
 * */
 private fun initFWSM(goodsDetails: GoodsDetails,view: View){
    // Items are joined with " | " and no trailing separator, e.g. A, B, C gives "A | B | C". An
    // empty list leaves the old text but hides the row.
    if(goodsDetails.serviceDescriptions.isNotEmpty()){
        var str  = ""
        goodsDetails.serviceDescriptions.forEachIndexed { index, descriptions ->
        str += descriptions.serviceItems
        if (goodsDetails.serviceDescriptions.size  != (index+1)){
            str += " | "
        }
        }
        view.tv_ServiceDescriptions.text = str
        }
    view.service_explain.setShow(goodsDetails.serviceDescriptions.isNotEmpty())
}
/**
 *  初始化促销活动说明
 * */
 private fun initCXSP(goodsDetails: GoodsDetails,view: View){
    // The count covers all activities, but only the first is spelled out, e.g. 3 activities show
    // "3个促销" plus the first one's "[typeName] activityDetail".
    if( goodsDetails.activities.isNotEmpty()){
        view.tv_promotion.text = "${goodsDetails.activities.size}个促销"
        view.tv_promotion_content.text = "["+ goodsDetails.activities[0].typeName +"] "+ goodsDetails.activities[0].activityDetail
    }
    view.fl_promotion_view.setShow(goodsDetails.activities.isNotEmpty())
}
fun GoodsLeft.showPop(pop: BaseView): PopupWindow {

    val rootview: ViewGroup =
        (context as GoodsActivity).findViewById(android.R.id.content)

    var heig = wrapContent
    if (pop is GoodsSpecificationView)
        heig = context.dip(890)
    else
        heig = context.dip(890)
    val popWindow = PopupWindow(pop.view, getWidth(context), heig)
    popWindow.animationStyle = R.style.showPopupAnimation
    // 使其聚集
    popWindow.isFocusable = true
    popWindow.setBackgroundDrawable(ColorDrawable(getAColor(context, R.color.bantouming)))
    // Dismissing reverses the opening: scale goes back to 1.0 and window alpha from 0.4 to 1.0,
    // and the background turns transparent before the animation.
    popWindow.setOnDismissListener(PopupWindow.OnDismissListener {
        v?.scale(0.9f, 0.9f, 1.0f, 1.0f)
        v?.animation(0.4f, 1.0f, before = {
            v?.setBackgroundResource(R.color.transparent)

        }) {
            val lp = (context as BaseActivity).window.attributes
            lp.alpha = it // 0.0-1.0
            (context as BaseActivity).window.attributes = lp
        }
    })

    popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0)
    // Opening shrinks the content to 0.9 and dims the window alpha from 1.0 to 0.4, with a white
    // background behind it.
    v?.setBackgroundResource(R.color.white)
    v?.scale(1.0f, 1.0f, 0.9f, 0.9f)
    v?.animation(1.0f, 0.4f) {
        // 0.0-1.0
        val lp = (context as BaseActivity).window.attributes
        lp.alpha = it // 0.0-1.0
        (context as BaseActivity).window.attributes = lp
    }


    return popWindow
}

/**
 * 处理图片的方法
 */
fun getNewContent(htmltext: String): String {
    // Jsoup wraps a fragment in a full html/head/body document, and toString returns that whole
    // document, so empty input still yields an empty skeleton page.
    val doc = Jsoup.parse(htmltext)
    val elements = doc.getElementsByTag("img")
    val it = elements.iterator()
    while (it.hasNext()){
        val element = it.next()
        // attr returns the element, so one chain sets both attributes; images then scale to the
        // web view's width and keep their aspect ratio.
        element?.attr("width", "100%")?.attr("height", "auto")
    }
    return doc.toString()
}
