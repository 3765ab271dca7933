/*
 * Builds and fills a goods detail screen: a picture pager with dots, selling points, a flash-sale
 * or normal price block, member, promotion, service, freight and address rows, the first comment
 * and an HTML detail web view. GoodsLeft inflates its layout in initView, which also initializes
 * the child views and attaches them to their containers. setModels stores a GoodsDetails and calls
 * notifyData, which renders the page through the private init helpers. setModels2 and setModels3
 * fill in address and comment data separately. showPop opens a child view as a bottom popup and
 * dims the activity window; spec selection and add-to-cart use it.
 */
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
import android.app.Dialog
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Window
import android.widget.FrameLayout
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.MyRecyclerview
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.RAddToCar
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.RepAddresses
import com.first.chujiayoupin.module.commodity.goods.include.DotView
import com.first.chujiayoupin.module.commodity.goods.include.notifyData
import com.first.chujiayoupin.module.commodity.goods.ui.showPop
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import java.util.ArrayList

 /**
  * Sets up the top picture list as a horizontal pager. Each page is a CENTER_CROP ImageView whose
  * minimum size is 750dp on each side, and onNotify loads that page's url into it. Does nothing
  * when v is null.
  */
 fun GoodsLeft.initTopPic() {
    v?.apply {
        rv_top_pic.horizontal()
        rv_top_pic.isPager()
        rv_top_pic.adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View {
                return ImageView(context).also {
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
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
        // Keeps the index reported by the dot scroll listener in indexPic.
        indexPic = it
    }
    v?.apply {
        rv_goods_menus.horizontal()
        // Each selling point row is inflated from item_goods_color_select and shows the item's
        // image and description.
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
        // Horizontal list of RepActivities rows inflated from item_discount_package.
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
        // Asserts model is set, so this throws if it runs before setModels or setModels is
        // skipped.
        val model = model!!
        initCXSP(model,this)
        // Members get a share button that caches the model and opens ShareActivity. Everyone else
        // gets a join button that leads to BlackCardVipActivity.
        if (model.IsMember){
            tv_member_name.text="奖励  "
            tv_member_price.text=model.memberPrice
            become_member.text="立即分享"
            become_member.onClick {
                // The cache key is built from both class names, as "<this class
                // name>to<ShareActivity class name>-data", so the target activity can find the
                // model under that key.
                this@notifyData.model?.let { Cache.putCache("${this@notifyData.javaClass.name}to${ShareActivity::class.java.name}-data", it) }
                this@notifyData.context.startActivity(Intent(this@notifyData.context, ShareActivity::class.java))

            }
        }else{
            become_member.text="立即加入"
            become_member.onClick {
                val context = this@notifyData.context
                val model = this@notifyData.model
                // context is cast to BaseActivity, so this screen must be hosted by a BaseActivity
                // subclass.
                if (context.isLogin()) {
                    val c = context as BaseActivity
                    model?.let { Cache.putCache("${c.javaClass.name}to${BlackCardVipActivity::class.java.name}-data", it) }
                    c.startActivity(Intent(c, BlackCardVipActivity::class.java))
                } else {
                    // Not logged in: stores under "nextEvent" a callback that opens
                    // BlackCardVipActivity with the cached model when it is called with 0, and
                    // then starts the login screen. Any other code passed to the callback does
                    // nothing.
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
        // The member row is shown only when sellRate is nonzero.
        fl_member.setShow(model.product.sellRate!=0.0)
        initFWSM(model,this)
        // Stays null until setModels2 has chosen an address.
        tv_PostAddress.text=selectAddress?.fullAdress
        fl_pj.setShow(model.product.commentPercent != 0.0)
        // A nonzero commentPercent is multiplied by 100 and passed through to2Double before the
        // suffix is added. For example, 0.95 becomes 95.0 before formatting. A value of 0.0 shows
        // the no-review text and hides fl_pj.
        tv_hpl.text = if (model.product.commentPercent != 0.0) "${(model.product.commentPercent * 100).to2Double()}%好评" else "暂无评价"
        // The flash-sale layout is used only when both spikeId and spikeEnds are nonzero. If
        // either is 0, the normal price layout is built instead.
        if (model.spikeId != 0 && model.spikeEnds != 0L) {
            //显示秒杀样式
            fl_price_content.removeAllViews()
            fl_price_content.addView(context.inflate { R.layout.item_goods_sell_price }.also {
                it.tv_sell_price.text = model.price
                it.tv_max_price.text = model.maxPrice
                it.tv_max_price.strike()
                it.ll_tags.removeAllViews()
                // Each price tag becomes a single TextView: 24dip text, 8dip padding on each side,
                // 10dip left margin, centred vertically. Here the text is coloured and the
                // background is white.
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
                // Configures the countdown to spikeEnds. start is called only when isRun is false.
                it.tv_time.setModle(4)
                it.tv_time.setTimes(model!!.spikeEnds)
                it.tv_time.addTextToLeft("距离结束 ")
                if (!it.tv_time.isRun) {
                    it.tv_time.start()
                }
                // Tapping the flash-sale price block opens TimeLimitActivity.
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
                // The market price is shown only when isMarketPrice is true; a null model counts
                // as false.
                it.tv_MarketPrice.setShow(model?.isMarketPrice ?: false)
                it.tv_MarketPrice.strike()
                it.ll_tags1.removeAllViews()
                // Same tag layout as the flash-sale branch, but colours are swapped: white text on
                // a coloured background, limited to one line.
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
        // Shows STDesc when it passes isNotNull. Otherwise shows postMoney followed by the
        // currency character, for example 10 becomes "10元".
        tv_FreightTemplateName.text = if (model.STDesc.isNotNull()) model.STDesc else "${model.postMoney}元"
        goods_name.text =model.product.name
        goods_desc.text = model.product.description
        goods_desc.setShow(model.product.description.isNotNull())
        initBanner(model,this)
        // The comparison with false is true both when detail is null (the safe call yields null)
        // and when isNull() returns true. In either case the web view is replaced by the not-found
        // image.
        if(model?.product?.detail?.isNull() != false){
            replace.replace(webview,R.mipmap.goods_details_not_find)
        }else{
            replace.reset()
        }
        // Loads the detail HTML with its img tags rewritten by getNewContent. A null detail is
        // passed as an empty string.
        webview.loadDataWithBaseURL(null, getNewContent(this@notifyData.model?.product?.detail ?: ""), "text/html", "utf-8", null)
        // When totalStock is 0 or IsDisplay is false, the spec row gets an empty click handler.
        // Only the remaining case opens the spec picker.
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
  * Builds the top picture list. It starts with the product's main image, then adds every spec
  * image that passes isNotNull. For example, a main image plus two spec images gives three
  * entries, and product.imgUrls is ignored. Only when no spec has an image are the product's
  * imgUrls appended instead. The list is pushed to the adapter and the dots are reloaded for the
  * same list.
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
    DotView.loadDot(view,view.rv_top_pic)
}
/**
 *  初始化服务说明
 * */
 private fun initFWSM(goodsDetails: GoodsDetails,view: View){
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
    if( goodsDetails.activities.isNotEmpty()){
        view.tv_promotion.text = "${goodsDetails.activities.size}个促销"
        view.tv_promotion_content.text = "["+ goodsDetails.activities[0].typeName +"] "+ goodsDetails.activities[0].activityDetail
    }
    view.fl_promotion_view.setShow(goodsDetails.activities.isNotEmpty())
}
/**
 * Shows pop.view in a PopupWindow anchored to the bottom of the activity content view. It returns
 * the window so callers can dismiss it. context must be a GoodsActivity for the root lookup and a
 * BaseActivity for the window changes.
 */
fun GoodsLeft.showPop(pop: BaseView): PopupWindow {

    val rootview: ViewGroup =
        (context as GoodsActivity).findViewById(android.R.id.content)

    var heig = wrapContent
    if (pop is GoodsSpecificationView)
        heig = context.dip(890)
    else
        heig = context.dip(890)
    // Width comes from getWidth(context), and height is 890dp for every pop type.
    val popWindow = PopupWindow(pop.view, getWidth(context), heig)
    popWindow.animationStyle = R.style.showPopupAnimation
    // 使其聚集
    popWindow.isFocusable = true
    popWindow.setBackgroundDrawable(ColorDrawable(getAColor(context, R.color.bantouming)))
    // On dismiss, reverses the opening effect: v scales from 0.9 back to 1.0, its background is
    // set transparent first, and the window alpha animates from 0.4 back to 1.0.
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

    // The popup is shown before the page shrinks to 0.9 scale on a white background and the window
    // alpha animates from 1.0 down to 0.4.
    popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0)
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

/** Shows the top header container v for a flash-sale goods; showNormal hides it. */
private fun ReplaceView.showSpike(v: View?) = v?.setShow(true)

private fun ReplaceView.showNormal(v: View?) = v?.setShow(false)

/**
 * 处理图片的方法
 */
fun getNewContent(htmltext: String): String {
    // Jsoup.parse wraps the input in a full html/head/body document. An empty string still yields
    // that skeleton.
    val doc = Jsoup.parse(htmltext)
    val elements = doc.getElementsByTag("img")
    val it = elements.iterator()
    while (it.hasNext()){
        val element = it.next()
        // Forces each image to full width with automatic height, so it scales to the web view
        // width and keeps its aspect ratio.
        element?.attr("width", "100%")?.attr("height", "auto")
    }
    // Returns the whole serialized document, not just the body fragment.
    return doc.toString()
}

/**
 * Goods detail view that holds the GoodsDetails, the chosen address and comment results. It owns
 * lazily created child views for services, parameters, freight, promotion, spec selection and
 * addresses.
 */
class GoodsLeft(context: Context) : BaseView(context) {


    /**
     * Set by setModels2 and read by notifyData for the postal address text.
     */
    var selectAddress: OrderConfirm.RepAddresse? = null
    /**
     * Must be non-null before notifyData runs; setModels assigns it first.
     */
    var model: GoodsDetails? = null

    /**
     * Each child view is created on first access. initView is the first to touch them, and it
     * initializes them before adding their v to containers.
     */
    val serviceExplainView: GoodsServiceExplainView by lazy {
        GoodsServiceExplainView(
            context
        )
    }
    val parameter: GoodSpecParameter by lazy {
        GoodSpecParameter(
            context
        )
    }
    val freightExplainView: GoodsFreightView by lazy { GoodsFreightView(context) }
    val promotionView: GoodsPromotionView by lazy { GoodsPromotionView(context) }
    val specificationView: GoodsSpecificationView by lazy {
        GoodsSpecificationView(
            context
        )
    }
    val addressesView: GoodsAddressesView by lazy { GoodsAddressesView(context) }
    /**
     * Comment results from setModels3. Only the first entry is displayed.
     */
    var str: List<CommentProduct.CommentResult> = emptyList()
    /**
     * Receives the cart count after an add. It does nothing until setModels replaces it.
     */
    var carCall = {  _:Int-> }
    val replace by lazy { ReplaceView() }

     /**
      * Throws NullPointerException if accessed before v exists or if v has no rv_top_pic.
      */
     val dot by lazy {
        DotView(context, v?.findViewById<MyRecyclerview>(R.id.rv_top_pic) ?: throw NullPointerException())
    }
    /**
     * Updated by the dot scroll listener set in initCenterMenu.
     */
    var indexPic = 0

    override fun initData() {

    }

    /**
     * Passes the addresses to the address view and picks the first one. With no addresses, it
     * builds a fallback from the model's postAddress, which is an empty string if setModels has
     * not run yet.
     */
    fun setModels2(model: RepAddresses){
        addressesView.setModel(model)
        if(model.addresses.isNotEmpty()){
            selectAddress = model.addresses[0]
        }else{
            selectAddress = OrderConfirm.RepAddresse(
                postAddress = this.model?.postAddress ?: "")
        }
        v?.findViewById<TextView>(R.id.tv_PostAddress)?.text=selectAddress?.fullAdress
    }

    /**
     * Stores the model and cart callback, feeds each child view its part, and toggles the
     * parameter and selling point sections on whether their lists are non-empty. notifyData then
     * renders the rest of the page.
     */
    fun setModels(model: GoodsDetails,carCall:(Int)->Unit) {
        this.model = model
        this.carCall=carCall
        specificationView.setModel(model, model.spikeId, "")
        freightExplainView.setModel(model.sTDesc)
        promotionView.setModel(model.activities)
        serviceExplainView.setModel(model.serviceDescriptions)
        parameter.model = model.product?.paramConfigs
        v?.findViewById<LinearLayout>(R.id.specparameter_view)?.setShow(model?.product?.paramConfigs?.customParams?.isNotEmpty()?:false)
        v?.findViewById<RecyclerView>(R.id.rv_goods_menus)?.setShow(model?.product?.sellingPoints?.isNotEmpty()?:false)
        v?.findViewById<RecyclerView>(R.id.rv_goods_menus)?.toBpAdapter()?.notifyDataSetChanged(model.product?.sellingPoints)
        notifyData()
        // Runs after notifyData, so it overrides the promotion visibility set by initCXSP. The row
        // stays visible only if the first activity's typeName passes isNotNull.
        if(model.activities.isNotEmpty()){v?.findViewById<LinearLayout>(R.id.fl_promotion_view)?.setShow(model.activities[0].typeName.isNotNull())}
    }

    fun setModels3(Result: CommentProduct){
        // Asserts results is non-null. A total of 0 hides the comment frame and arrow.
        str=Result.results!!
        if(Result.total.toInt()==0){
            v?.findViewById<FrameLayout>(R.id.fl_pj)!!.visibility=View.GONE
            v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility=View.GONE
        }
        else{
            v?.findViewById<FrameLayout>(R.id.fl_pj)!!.visibility=View.VISIBLE
            v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility=View.VISIBLE

            v?.findViewById<RoundImageView>(R.id.round_comment_image2)?.loadImage(str[0].headUrl)
            v?.findViewById<TextView>(R.id.tv_comment_name)?.text=if (str[0].nikName.isNull()) "普通用户" else str[0].nikName
            v?.findViewById<TextView>(R.id.tv_comment_detail2)?.text=str[0].dPContent
            v?.findViewById<TextView>(R.id.tv_comment_time2)?.text=str[0].addTime
            v?.findViewById<TextView>(R.id.tv_comment_desc2)?.text=str[0].spec
            v?.findViewById<StarPicView>(R.id.spv_view2)?.setStarSelect(str[0].dPStar.toInt())
            v?.findViewById<StarPicView>(R.id.spv_view2)?.isEnabled=false
            // Totals above 999 are capped in the label: 1500 shows "999+", while 42 shows "(42)".
            v?.findViewById<TextView>(R.id.tv_comment_count)?.text= if (Result.total.toInt()>999) "商品评价(999+)" else "商品评价(${Result.total})"
            v?.findViewById<TextView>(R.id.tv_hpl)?.text=if(str.isNotEmpty()){
                // With a nonzero commentPercent the percentage text is shown, otherwise the
                // see-all text. The elvis operator binds tighter than !=, so a null percent counts
                // as 0.0.
                if (model?.product?.commentPercent?:0.0 !=0.0){
                    "${((model?.product?.commentPercent?:0.0)*100).to2Double()}%好评"
                }
                else "查看全部"
            }
            else  "暂无评价"
            // Lays out the first comment's images four per line, each 150dp square with 10dp
            // padding. Old image views are removed first so repeated calls don't duplicate them.
            if(str[0].imgUrls.isNotEmpty()){
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility=View.VISIBLE
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.lineCount = 4
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.removeAllViews()
                for (i in 0 until str[0].imgUrls.size){
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.addView(
                    ImageView(context).apply {
                        loadImageRes(str[0].imgUrls[i])
                        onClick {
                            // Opens the full-screen viewer at the tapped index i, over a copy of
                            // all that comment's image urls.
                            showImage(i,ArrayList<String>().apply { for(url in str[0].imgUrls)add(url)})
                        }
                        val padding = dip(10)
                        setPadding(padding, padding, padding, padding)
                        scaleType = ImageView.ScaleType.FIT_XY
                        layoutParams = ViewGroup.LayoutParams(dip(150), dip(150))
                    }
                )}
            }
            else {
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility=View.GONE
            }
        }
    }

    /**
     * Opens the spec picker as a popup. Its close callback is registered after the popup is shown.
     */
    fun selectSpec() {
        val pop = showPop(specificationView)
        // Closing the picker dismisses the popup and hands the cart count to carCall, then
        // refreshes this view with the chosen spec.
        specificationView.close {
            SelectSpecLambda(pop, this)(it)
            notifyData()
        }
    }

    fun addToCar() {
        // With more than one spec the user must choose one first, so the picker opens and the
        // method returns without sending a request.
        if ((model?.product?.specs?.size ?: 0) > 1) {
            val pop = showPop(specificationView)
            specificationView.close {
                AddToCarDismissLambda(pop, this)(it)
                notifyData()
            }
            return
        }
        val id = model?.product?.specs?.get(0)
        // Uses the first spec's id and quantity "1". The type argument is "1" when spikeEnds is 0
        // or null and "4" otherwise.
        val req = RAddToCar(id?.id.toString(), "1", if((model?.spikeEnds ?: 0L)==0L)"1" else "4", id = model?.product?.id ?: "")
        // On success: shows a toast, stores the returned cartNum on the model, passes it to
        // carCall, and posts an RShoppingCart event.
        load(ConnectApi::class.java).addToCar(req).call {
            this@GoodsLeft.context.toast("添加成功")
            this@GoodsLeft.model?.cartNum=result.cartNum
            this@GoodsLeft.carCall(result.cartNum)
            sendEvent(RShoppingCart())
        }
    }

    override fun initView() {
        initContentView(R.layout.goods_left_view) {
            // Pictures, selling points, discount packages, the row clicks and the web view.
            InitViewLambda(this@GoodsLeft)(this)
            // A null spikeEnds counts as zero here, as in addToCar, so it gets the normal header.
            if((model?.spikeEnds ?: 0L)!=0L){ replace.showSpike(v?.findViewById(R.id.ll_top_replace))}
            else{replace.showNormal(v?.findViewById(R.id.ll_top_replace))}
            // Every child view is initialized before its v is added to a container below.
            addressesView.initView()
            specificationView.initView()
            parameter.initView()
            freightExplainView.initView()
            promotionView.initView()
            serviceExplainView.initView()
            v?.findViewById<LinearLayout>(R.id.specparameter_view)?.addView(parameter.v)
            v?.findViewById<LinearLayout>(R.id.ll_parent_addToCar)?.onClick {
                addToCar()
            }
            // The service explain view is placed inside the promotion_view container.
            v?.findViewById<LinearLayout>(R.id.promotion_view)?.addView(serviceExplainView.v)
            v?.findViewById<LinearLayout>(R.id.ll_parent_productSpec)?.onClick {
                selectSpec()
            }
            v?.findViewById<LinearLayout>(R.id.ll_parent_postfee)?.addView(freightExplainView.v)
        }
    }


    /**
     * Opens a full-screen dialog with a ViewPager over the image urls in size, starting at page
     * pos. Tapping the close icon or outside the dialog dismisses it.
     */
    fun showImage(pos: Int, size: List<String>) {
        // Pages of the full-screen image viewer
        class MyVpAdapter(private val listPhoto: ArrayList<ImageView>, private val listUrl: ArrayList<String>) : PagerAdapter() {
            /**
             * Page count equals the number of prepared ImageViews, one per url.
             */
            override fun getCount(): Int = listPhoto.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            /**
             * Reuses the prepared ImageView for the position and loads its url only when the page
             * is created. With offscreenPageLimit 1, only the current page and its neighbours are
             * loaded.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photoView = listPhoto[position]
                photoView.loadImage(listUrl[position])
                container.addView(photoView)
                return photoView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }

        //先初始化Dialog
        val dialog = Dialog(context, R.style.FullScreenDialog)
        //获取dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_viewpager_image,null)
        val viewPager = view.findViewById<ViewPager>(R.id.viewpager)
        val listPhoto = ArrayList<ImageView>()
        // Copies the urls, so later changes to the caller's list don't affect the open viewer.
        val listUrl = ArrayList<String>().apply { addAll(size)}
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        repeat(listUrl.size) {
            listPhoto.add(ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = ViewGroup.LayoutParams(750, 300)
            })
        }
        viewPager.adapter = MyVpAdapter(listPhoto,listUrl)
        viewPager.currentItem = pos
        viewPager.offscreenPageLimit = 1
        // The dialog window spans the full width with wrapped height, centred, and has its decor
        // padding removed.
        val window: Window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        window.decorView.setPadding(0, 0, 0, 0) //消除边距
        val lp=window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes=lp
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

}
