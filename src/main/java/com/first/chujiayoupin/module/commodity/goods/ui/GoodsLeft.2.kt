package com.first.chujiayoupin.module.commodity.goods.ui

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.MyRecyclerview
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.RAddToCar
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.RepAddresses
import com.first.chujiayoupin.module.commodity.goods.include.DotView
import com.first.chujiayoupin.module.commodity.goods.include.notifyData
import com.first.chujiayoupin.module.commodity.goods.include.showPop
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi

import java.util.ArrayList

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsLeft(context: Context) : BaseView(context) {


    var selectAddress: OrderConfirm.RepAddresse? = null
    var model: GoodsDetails? = null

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
    var str: List<CommentProduct.CommentResult> = emptyList()
    /**
     * Default does nothing until setModels supplies a callback.
     */
    var carCall = {  _:Int-> }
    val replace by lazy { ReplaceView() }

     /**
      * Looks up the picture list in the inflated view, so reading this before the layout is
      * inflated throws NullPointerException.
      */
     val dot by lazy {
        DotView(context, v?.findViewById<MyRecyclerview>(R.id.rv_top_pic) ?: throw NullPointerException())
    }
    var indexPic = 0

    override fun initData() {

    }

    fun setModels2(model: RepAddresses){
        addressesView.model = model
        // With no saved address, the product's own postAddress is shown in a placeholder address.
        if(model.addresses.isNotEmpty()){
            selectAddress = model.addresses[0]
        }else{
            selectAddress = OrderConfirm.RepAddresse(
                postAddress = this.model?.postAddress ?: "")
        }
        v?.findViewById<TextView>(R.id.tv_PostAddress)?.text=selectAddress?.fullAdress
    }

    fun setModels(model: GoodsDetails,carCall:(Int)->Unit) {
        this.model = model
        this.carCall=carCall
        specificationView.setModel(model, model.spikeId, "")
        freightExplainView.model = model.sTDesc
        promotionView.setModel(model.activities)
        serviceExplainView.setModel(model.serviceDescriptions)
        parameter.model = model.product?.paramConfigs
        // The spec-parameter section shows only when there are custom parameters. A null model
        // chain counts as empty.
        v?.findViewById<LinearLayout>(R.id.specparameter_view)?.setShow(model?.product?.paramConfigs?.customParams?.isNotEmpty()?:false)
        v?.findViewById<RecyclerView>(R.id.rv_goods_menus)?.setShow(model?.product?.sellingPoints?.isNotEmpty()?:false)
        v?.findViewById<RecyclerView>(R.id.rv_goods_menus)?.toBpAdapter()?.notifyDataSetChanged(model.product?.sellingPoints)
        notifyData(this)
        // The promotion row is shown only when the first activity has a type name. With no
        // activities its visibility is left unchanged.
        if(model.activities.isNotEmpty()){v?.findViewById<LinearLayout>(R.id.fl_promotion_view)?.setShow(model.activities[0].typeName.isNotNull())}
    }

    fun setModels3(Result: CommentProduct){
        // Throws if the response carries no results list.
        str=Result.results!!
        // A total of zero hides the whole review block and its arrow. The other branch reads the
        // first result for the preview.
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
            // Counts above 999 are shown as "999+", e.g. 1500 gives "商品评价(999+)".
            v?.findViewById<TextView>(R.id.tv_comment_count)?.text= if (Result.total.toInt()>999) "商品评价(999+)" else "商品评价(${Result.total})"
            v?.findViewById<TextView>(R.id.tv_hpl)?.text=if(str.isNotEmpty()){
                // commentPercent is a fraction, so 0.95 is shown as 95% after scaling by 100. Zero
                // or missing shows "查看全部" instead.
                if (model?.product?.commentPercent?:0.0 !=0.0){
                    "${((model?.product?.commentPercent?:0.0)*100).to2Double()}%好评"
                }
                else "查看全部"
            }
            else  "暂无评价"
            // Thumbnails are appended four per line, each 150dp square with 10dp padding.
            if(str[0].imgUrls.isNotEmpty()){
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility=View.VISIBLE
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.setLineCount(4)
                for (i in 0 until str[0].imgUrls.size){
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.addView(
                    ImageView(context).apply {
                        loadImageRes(str[0].imgUrls[i])
                        onClick {
                            // Opens the viewer on the tapped image, with every image of this
                            // review as a page.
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

    fun selectSpec() {
        val pop = showPop(this, specificationView)
        // Closing the picker dismisses the popup, then refreshes this view with the chosen spec.
        specificationView.close {
            pop.dismiss()
            notifyData(this)
        }
    }

    fun addToCar() {
        // With more than one spec the user has to choose first, so the picker opens and nothing is
        // added to the cart yet.
        if ((model?.product?.specs?.size ?: 0) > 1) {
            val pop = showPop(this, specificationView)
            specificationView.close {
                pop.dismiss()
                notifyData(this)
            }
            return
        }
        val id = model?.product?.specs?.get(0)
        // Quantity is always "1". A null or zero spikeEnds sends type "1", any other value sends
        // "4".
        val req = RAddToCar(id?.id.toString(), "1", if((model?.spikeEnds ?: 0L)==0L)"1"else"4", id = model?.product?.id ?: "")
        // On success the new cart count is stored on the model, passed to carCall, and broadcast
        // as RShoppingCart so other screens can refresh.
        load(ConnectApi::class.java).addToCar(req).call {
            this@GoodsLeft.context.toast("添加成功")
            this@GoodsLeft.model?.cartNum=result.cartNum
            this@GoodsLeft.carCall(result.cartNum)
            sendEvent(RShoppingCart())
        }
    }

    override fun initView() {
        initContentView(R.layout.goods_left_view) {
            // A null model compares unequal to 0L here, so it gets the normal header, while
            // addToCar treats a null spikeEnds as zero.
            if(model?.spikeEnds==0L){ replace.showSpike(v?.findViewById(R.id.ll_top_replace))}
            else{replace.showNormal(v?.findViewById(R.id.ll_top_replace))}
            addressesView.initParent(v?.findViewById(R.id.ll_parent_address))
            specificationView.initView(v?.findViewById(R.id.sc_view))
            parameter.initView()
            freightExplainView.initView()
            promotionView.initView(v?.findViewById<LinearLayout>(R.id.ll_parent_promotion))
            serviceExplainView.initView()
            v?.findViewById<LinearLayout>(R.id.specparameter_view)?.addView(parameter.v)
            v?.findViewById<LinearLayout>(R.id.ll_parent_addToCar)?.onClick {
                addToCar()
            }
            v?.findViewById<LinearLayout>(R.id.promotion_view)?.addView(serviceExplainView.v)
            v?.findViewById<LinearLayout>(R.id.ll_parent_productSpec)?.onClick {
                selectSpec()
            }
            v?.findViewById<LinearLayout>(R.id.ll_parent_postfee)?.addView(freightExplainView.v)
        }
    }


    fun showImage(pos: Int, size: List<String>) {
        // Pages of the full-screen image viewer
        class MyVpAdapter(private val listPhoto: ArrayList<ImageView>, private val listUrl: ArrayList<String>) : PagerAdapter() {
            override fun getCount(): Int = listPhoto.size

            /**
             * instantiateItem returns the page view itself, so identity is the match test.
             */
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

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
        val listUrl = ArrayList<String>().apply { addAll(size)}
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        // One ImageView per URL, so page count equals URL count.
        repeat(listUrl.size) {
            listPhoto.add(ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // These sizes are raw pixels, not dp.
                layoutParams = ViewGroup.LayoutParams(750, 300)
            })
        }
        viewPager.adapter = MyVpAdapter(listPhoto,listUrl)
        viewPager.currentItem = pos
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
        // A Dialog created with a context has a window before show(), which the layout changes
        // below rely on.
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
