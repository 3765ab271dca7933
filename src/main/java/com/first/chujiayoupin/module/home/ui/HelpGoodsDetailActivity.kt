/*
 * Shows the detail screen for a help-free goods item. A two-page ViewPager sits under a centered
 * tab strip, with a title bar and a bottom action bar. initView only builds views and wires clicks
 * to handlers from the include package. The network load starts in initData and is driven by
 * netQueue with handlers that each receive this activity. Those handlers can read and write the
 * public fields such as goodsHelpList, model and hList. onDestroy cancels the job shared through
 * DetailsJob.
 */
package com.first.chujiayoupin.module.home.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.DetailsJob
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.HelpGoodsDetailRecord
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight
import com.first.chujiayoupin.module.home.include.initButtom1
import com.first.chujiayoupin.module.home.include.HelpDetailsClickHandler
import com.first.chujiayoupin.module.home.include.FavoriteClickHandler
import com.first.chujiayoupin.module.home.include.KfClickHandler
import com.first.chujiayoupin.module.home.include.initButtomClick
import com.first.chujiayoupin.module.home.include.initTopClose
import com.first.chujiayoupin.module.home.include.initTopShare
import com.first.chujiayoupin.module.home.include.HGoodsPagerAdapter
import com.first.chujiayoupin.module.home.include.HGoodsPageListener
import com.first.chujiayoupin.module.home.include.HGoodsPullHandler
import com.first.chujiayoupin.module.home.include.pull2
import com.first.chujiayoupin.module.home.include.pull3
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_help_goods.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class HelpGoodsDetailActivity : BaseActivity() {

    //后台请求参数
    var goodsHelpList: HelpGoodsDetailRecord? = null

    var bitmap: Bitmap?=null

    /**
     * Both pages are built while the activity is constructed, each given this activity. Index 0 is
     * HelpGoodLeft, and initData hides its view.
     */
    val itemView  = arrayOf<BaseView>(HelpGoodLeft(this), GoodsRight(this))
    var model: GoodsDetails? = null
    var id:String?=""

    var helpGoods:HelpFreeGoods.HActivityHelpList?=null

    var hSepList:HelpFreeGoods.HActivityHelpList.HSepList?=null
    var hList: MutableList<HelpFreeGoods.HActivityHelpList.HSepList> = ArrayList()
    var state = 0
    var lastPix = -1
    var index = 0


    /**
     * Receives GoodsDetails events from EventBus; the body is empty, so a delivery changes
     * nothing.
     */
    @Subscribe
    fun onEvent(mode: GoodsDetails) {
    }

    //-----------------------------------生命周期---------------------------------------------------
    override fun onDestroy() {
        super.onDestroy()
        // The job lives in DetailsJob rather than in this instance, so it is cancelled here when
        // it is still active. A null job makes the isActive check false, so no cancel is
        // attempted.
        if (DetailsJob.job?.isActive == true) DetailsJob.job?.cancel()
    }

    /**
     * After hiding the first page, this takes the record out of Cache. It then passes the API
     * class and three handlers to netQueue in this order; only the first handler also gets the
     * record.
     */
    override fun initData() {

        setShow(itemView[0].view, false)

        // The opener must store a HelpGoodsDetailRecord under "to" + class name + "-data", for
        // example "tocom.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity-data". Without
        // it, the !! passed to HGoodsPullHandler throws.
        goodsHelpList = Cache.popContainsCache("to${javaClass.name}-data") as HelpGoodsDetailRecord?

        netQueue(ConnectApi::class.java,
                HGoodsPullHandler(this, goodsHelpList!!),
                pull2(this),
                pull3(this)
        )
    }

    /**
     * vp_menu starts invisible, since 4 is the value of View.INVISIBLE. Clicks use Anko's
     * coroutine onClick. The add-to-cart, favorite and customer-service taps each build a new
     * handler and invoke it with the clicked view. The cart count badge tv_car_num is hidden from
     * the start.
     */
    override fun initView() {
        //视图
        setContentView(R.layout.activity_help_goods)
        //添加事件---------------------------------------------------------------------------------
        //-----------------------------------图片滑动---------------------------------------------------
        vp_menu.visibility=4
        vp_menu.adapter=HGoodsPagerAdapter(this)
        // A limit of 1 keeps one page on each side of the current one, so with two pages both stay
        // built.
        vp_menu.offscreenPageLimit=1

        //添加滑动监听事件
        vp_menu.onPageChangeListener(HGoodsPageListener(this))
        //焦点国标
        tab_layout.apply {
            // The tab strip is fixed at 210 by 80 dp and centered in its FrameLayout parent.
            // Unselected tab text uses color c9a9a, while selected text and the indicator are
            // white.
            layoutParams=FrameLayout.LayoutParams(context.dip(210),context.dip(80)).also { it.gravity=Gravity.CENTER }
            setTabTextColors(getAColor(this@HelpGoodsDetailActivity,R.color.c9a9a),Color.WHITE)
            setSelectedTabIndicatorColor(Color.WHITE)
            for( i in 0..1){
                addTab(newTab())
            }
            // Links the tabs to vp_menu; passing true makes the tabs follow later changes to the
            // pager's adapter.
            setupWithViewPager(vp_menu,true)
        }
        //-----------------------------------标题栏-------------------------------------------------
        ft_title_back.onClick {initTopClose(ft_title_back) }
        title_share_goods.onClick {initTopShare(title_share_goods)}

        //----------------------------底部按钮-----------------------------------------
        //购物车
        iv_car.onClick{initButtom1(this@HelpGoodsDetailActivity)}
        //隐藏购物车数量
        setShow(tv_car_num, false)
        //加入购物车
        add_to_car.onClick{HelpDetailsClickHandler(this@HelpGoodsDetailActivity)(it)}
        //收藏
        iv_favorite.onClick{FavoriteClickHandler(this@HelpGoodsDetailActivity)(it)}
        //客服
        iv_kf.onClick{KfClickHandler(this@HelpGoodsDetailActivity)(it)}
        //结算
        h_confirmOrder.onClick{initButtomClick(h_confirmOrder)}


    }

}
