/*
 * Builds a product-detail panel from the help_goods_left_view layout, wires tap handlers that open
 * popups for service notes, promotions, addresses and specifications, and configures the embedded
 * WebView. Callers push data in through setModels (goods details plus a cart callback), setModels2
 * (address list) and setModels3 (comment summary). The stored model is read again later by the
 * promotion and comment taps. carCall fires when the specification popup closes. Tapping a comment
 * image opens a full-screen pager dialog through showImage.
 */
package com.first.chujiayoupin.module.home.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.MyRecyclerview
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.RepAddresses
import com.first.chujiayoupin.model.RAddressDeleteOrSetDef
import com.first.chujiayoupin.module.commodity.goods.include.DotView
import com.first.chujiayoupin.module.commodity.goods.ui.DiscountsSetMealActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsAddressesView
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsFreightView
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsPromotionView
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsServiceExplainView
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity
import com.first.chujiayoupin.module.home.include.initCenterMenu
import com.first.chujiayoupin.module.home.include.initDiscountPackage
import com.first.chujiayoupin.module.home.include.initTopPic
import com.first.chujiayoupin.module.home.include.notifyData
import com.first.chujiayoupin.module.home.include.showPop
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class HelpGoodLeft(context: Context) :BaseView(context) {
    var model:GoodsDetails?=null

    /**
     * Each popup view is created on first access and reused on every later showing; setModels
     * feeds their data.
     */
    val serviceExplainView by lazy { GoodsServiceExplainView(context) }
    val freightExplainView by lazy { GoodsFreightView(context) }
    val promotionView by lazy { GoodsPromotionView(context) }
    val specificationView by lazy { GoodsSpecificationView(context) }
    val addressesView by lazy { GoodsAddressesView(context) }
    override fun initData() {
    }
    /**
     * Set by setModels2 and by the address popup callback; its fullAdress is what tv_PostAddress
     * shows.
     */
    var selectAddress: OrderConfirm.RepAddresse? = null
    /**
     * The first address in the list wins; an empty list falls back to an address holding only the
     * model's postAddress, or an empty string if setModels has not been called yet.
     */
    fun setModels2(model: RepAddresses){
         this.addressesView.setModel(model)
        if (model.addresses.isNotEmpty()){
            selectAddress = model.addresses[0]
        }else{
            selectAddress = OrderConfirm.RepAddresse(postAddress = this.model?.postAddress?:"")
        }
        v?.findViewById<TextView>(R.id.tv_PostAddress)?.text = selectAddress?.fullAdress
    }
    /**
     * Comment results from setModels3; only the first entry is rendered in the panel.
     */
    var str = listOf<CommentProduct.CommentResult>()
    var indexPic = 0
    /**
     * No-op until setModels replaces it; it receives the Int that the specification view passes on
     * close.
     */
    var carCall :(Int)->Unit = {}
    /**
     * The model and callback are stored before anything else so the later click handlers and
     * notifyData can read them.
     */
    fun setModels(model: GoodsDetails,carCall:(Int)->Unit){
        this.model=model
        this.carCall=carCall
        specificationView.setModel(model,model.spikeId,"")
        freightExplainView.setModel(model.STDesc)
        promotionView.setModel(model.activities)
        this.serviceExplainView.setModel(model.serviceDescriptions)

        notifyData()
    }
    fun setModels3(Result:CommentProduct){
        // results is forced non-null and total goes through Integer.parseInt, so a null list or a
        // non-numeric total throws here; a total of zero hides the comment block.
        str=Result.results!!
        if(Integer.parseInt(Result.total) == 0){
            v!!.findViewById<FrameLayout>(R.id.fl_pj).visibility = View.GONE
            v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility = View.GONE
        }else{
            v!!.findViewById<FrameLayout>(R.id.fl_pj).visibility = View.VISIBLE
            v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility = View.VISIBLE
            // A non-zero total is taken to mean str has at least one entry, since str[0] is read
            // without a size check.
            v?.findViewById<RoundImageView>(R.id.round_comment_image2)?.loadImage(str[0].headUrl)
            v?.findViewById<TextView>(R.id.tv_comment_name)?.text =
                if(isNull(str[0].nikName)) "普通用户" else  str[0].nikName
            v?.findViewById<TextView>(R.id.tv_comment_detail2)?.text = str[0].DPContent
            v?.findViewById<TextView>(R.id.tv_comment_time2)?.text = str[0].addTime
            v?.findViewById<TextView>(R.id.tv_comment_desc2)?.text = str[0].spec
            v?.findViewById<StarPicView>(R.id.spv_view2)?.setStarSelect(Integer.parseInt(str[0].DPStar))
            v?.findViewById<StarPicView>(R.id.spv_view2)?.isEnabled = false
            // Caps the label: a total of 1500 shows "商品评价(999+)", while 42 shows "商品评价(42)".
            v?.findViewById<TextView>(R.id.tv_comment_count)?.text = if(Integer.parseInt(Result.total)>999) "商品评价(999+)" else
                "商品评价(${Result.total})"
            // commentPercent is a fraction scaled by 100: 0.953 passes 95.3 to to2Double before
            // "%好评" is appended. A zero or missing percent shows "查看全部" instead.
            v?.findViewById<TextView>(R.id.tv_hpl)?.text =
                if (str.isNotEmpty())if ((model?.product?.commentPercent?:0.0)!=0.0) "${to2Double((model?.product?.commentPercent?:0.0) *100)}%好评" else "查看全部" else "暂无评价"
            if (str[0].imgUrls.isNotEmpty()) {
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility = View.VISIBLE
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.lineCount=4
                // Each image keeps its own index i, so a tap opens the pager at that picture.
                for (i in 0..str[0].imgUrls.size - 1) {
                    v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.apply {
                        addView(
                            ImageView(this@HelpGoodLeft.context).apply {
                                loadImageRes(str[0].imgUrls[i])
                                onClick {
                                    showImage(i,str[0].imgUrls)
                                }
                                // Each thumbnail is a 150dp square with 10dp padding on every
                                // side, laid out in a FlowLayout set to 4 per line.
                                val padding = context.dip(10)
                                setPadding(padding, padding, padding, padding)
                                scaleType = ImageView.ScaleType.FIT_XY
                                layoutParams = ViewGroup.LayoutParams(context.dip(150), context.dip(150))
                            }
                        )
                    }
                }
            } else
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility = View.GONE
        }
    }
    val replace by lazy { ReplaceView() }
    /**
     * Reads v with !!, so touching dot before the layout is inflated throws.
     */
    val dot by lazy { DotView(context,v!!.findViewById<MyRecyclerview>(R.id.rv_top_pic)) }
    override fun initView() {
        initContentView(R.layout.help_goods_left_view){
            initTopPic()
            initCenterMenu()
            initDiscountPackage()
            // Each tap shows the popup and registers a close callback that dismisses the window
            // just returned by showPop.
            findViewById<LinearLayout>(R.id.service_explain).onClick {
                val popupWindow = showPop(serviceExplainView)
                serviceExplainView.close(){
                    popupWindow.dismiss()
                }
            }
            findViewById<LinearLayout>(R.id.fl_promotion_view).onClick {
                // model!! throws if this is tapped before setModels. The promotion view is
                // refreshed with the current activities on each showing.
                val popupWindow = showPop(promotionView.setModel(model!!.activities))
                promotionView.close(){
                    popupWindow.dismiss()
                }
            }
            findViewById<LinearLayout>(R.id.address_view).onClick {
                val popupWindow = showPop(addressesView)
                addressesView.close(){
                    popupWindow.dismiss()
                }
                // On a pick, the label updates at once and a set-default request goes out with the
                // address Id, or an empty string if it has none. When the request completes, a
                // fresh GoodsDetails event is sent. The popup is dismissed without waiting for
                // that response.
                addressesView.call = { it ->
                    selectAddress = it
                    v?.findViewById<TextView>(R.id.tv_PostAddress)?.text = selectAddress?.fullAdress

                     popupWindow.load(ConnectApi::class.java).setDefAddress(RAddressDeleteOrSetDef(selectAddress?.Id?:"")).call {sendEvent(GoodsDetails())}
                    popupWindow.dismiss()
                }
            }

            findViewById<FrameLayout>(R.id.fl_discounts).onClick {
                this@HelpGoodLeft.context.startActivity(Intent(this@HelpGoodLeft.context,DiscountsSetMealActivity::class.java))
            }
            findViewById<FrameLayout>(R.id.fl_comment).onClick {
                // Navigation is gated on the label text set in setModels3. The product id goes
                // through Cache under a key built from both class names. The activity still starts
                // when the id is null; in that case nothing is cached.
                if (findViewById<TextView>(R.id.tv_hpl).text!="暂无评价") {
                    val productId = model?.product?.id
                    if (productId != null)
                        Cache.putCache(this@HelpGoodLeft::class.java.name+"to"+GoodsCommentListActivity::class.java.name+"-data",productId)
                    this@HelpGoodLeft.context.startActivity(Intent(this@HelpGoodLeft.context, GoodsCommentListActivity::class.java))
                }
            }
            // These settings are applied inside the layout callback; no page is loaded into the
            // WebView here.
            val webView = findViewById<WebView>(R.id.webview)
            val webSettings = webView.settings
            //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
            webSettings.useWideViewPort = true //将图片调整到适合webview的大小
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
            webSettings.displayZoomControls = false //隐藏原生的缩放控件
            //缩放操作
            webSettings.setSupportZoom(true) //支持缩放，默认为true。是下面那个的前提。
            webSettings.builtInZoomControls = false //设置内置的缩放控件。
            webSettings.loadWithOverviewMode = true //缩放至屏幕的大小
            //其他细节操作
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT //使用默认缓存模式
            webSettings.allowFileAccess = true //设置可以访问文件
            webSettings.setAppCacheEnabled(true) //支持应用缓存
            webSettings.domStorageEnabled = true //支持DOM存储
        }
    }
    /**
     * Closing the specification popup dismisses it first, then forwards its Int result to the
     * carCall given in setModels.
     */
    fun selectSpec(){
        val popupWindow = showPop(specificationView)
        specificationView.close() {
            popupWindow.dismiss()
            carCall(it)
        }
    }
    /**
     * pos is the index to open on and size is the list of image URLs. One ImageView per URL is
     * created up front, with fixed 750 by 300 pixel layout params.
     */
    fun showImage(pos:Int, size:List<String>) {
        val dialog = Dialog(context, R.style.FullScreenDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_viewpager_image, null)

        val viewPager = view.findViewById<ViewPager>(R.id.viewpager)
        val listPhoto = ArrayList<ImageView>()
        val listUrl = ArrayList<String>()
        listUrl.addAll(size)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        for (i in listUrl.indices) {
            val photoView = ImageView(context)
            photoView.scaleType = ImageView.ScaleType.FIT_CENTER
            photoView.layoutParams = ViewGroup.LayoutParams(750, 300)
            listPhoto.add(photoView)
        }
        // The adapter serves the prebuilt ImageViews by position instead of creating new ones, and
        // reloads the URL every time a page is instantiated.
        class MyVpAdapter : PagerAdapter() {

            override fun getCount(): Int {

                return listPhoto.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {

                // An identity check is enough because instantiateItem returns the page view itself
                // as its key.
                return view === `object`
            }

            /**
             * The view is removed from the container but stays in listPhoto, so it can be added
             * again when its page comes back.
             */
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                val view = listPhoto[position]

                container.removeView(view)
            }


            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = listPhoto[position]
                when (position) {
                    0 -> {
                        view.loadImageRes(listUrl[position])

                    }
                    1 -> {
                        view.loadImageRes(listUrl[position])
                    }
                    2 -> {
                        view.loadImageRes(listUrl[position])
                    }
                    3 -> {
                        view.loadImageRes(listUrl[position])
                    }
                    else -> {
                        view.loadImageRes(listUrl[position])

                    }
                }
                container.addView(view, 0)
                return view
            }
        }
        viewPager.adapter = MyVpAdapter()
        // Set after the adapter is attached, so the dialog opens on the tapped image rather than
        // the first one.
        viewPager.currentItem = pos
        // Keeps one page on each side alive; pages further away are destroyed and reloaded when
        // revisited.
        viewPager.offscreenPageLimit = 1
        // Gravity is centered, the decor padding is zeroed and the width is set to MATCH_PARENT,
        // so the dialog spans the full screen width at its content height.
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        dialog.setContentView(view)
        // Touching outside the content dismisses the dialog, as does the iv_close button.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
