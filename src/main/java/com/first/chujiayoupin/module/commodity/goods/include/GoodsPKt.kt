/*
 * Extension functions on GoodsActivity that load one product and build its page. pull runs a
 * network queue: the detail response sets model and isVIP and may swap itemView to itemViewFodder,
 * then calls initVp, initTop and initButtom, which all read those fields, so they must run after
 * it. Later queue steps fill comments and the shipping address into the left page and reveal the
 * pager. Cart and buy buttons both hand off to the left page's spec selector. Login-gated actions
 * store a callback under "nextEvent" in Cache before opening LoginActivity.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.CommentListInt
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.RFavorite
import com.first.chujiayoupin.model.RGoodsRequstModel
import com.first.chujiayoupin.model.RepAddresses
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsNotFindActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsFodder
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsLeft
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.shopping.ui.ShoppingActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_goods.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * Adapts itemView into the pager, adding each page's view on instantiate and removing it on
 * destroy, then tracks scrolling to set swipe-anywhere.
 */
fun GoodsActivity.initVp() {
    vp_menu.adapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        // Titles past index 1 all read "素材", so any extra page from itemViewFodder shares that
        // label.
        override fun getCount(): Int = itemView.size


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(itemView[position].view)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(itemView[position].view)
            // For VIP products page 2 is the fodder page; its list is fetched on every
            // instantiate, so paging away and back fetches it again. id?.toInt()!! throws if id is
            // null or not numeric.
            if ((position == 2) && isVIP) {
                load(ConnectApi::class.java)
                        .producetList(CommentListInt(id?.toInt()!!)).call {
                            var fodder = itemView[2] as GoodsFodder
                            fodder.setModelI(result)
                        }

            }
            return itemView[position].view!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            if (position == 0) return "商品" else if (position == 1) return "详情"
            else return "素材"
        }

    }
    // With one page kept on each side, moving to page 2 of three lets page 0 be destroyed and its
    // view removed.
    vp_menu.offscreenPageLimit = 1
    vp_menu.onPageChangeListener {
        // Swipe-anywhere stays on while the leftmost visible page is page 0 and turns off at any
        // other position; lastPix keeps the latest pixel offset.
        onPageScrolled { position, _, pixels ->
            if (position == 0) {
                isSwipeAnyWhere = true
                if (lastPix == 0 && pixels == 0)
                    isSwipeAnyWhere = true
            } else isSwipeAnyWhere = false
            lastPix = pixels
        }
    }
}

fun GoodsActivity.initButtom() {
    iv_car.onClick {
        val context: Context = this@initButtom
        if (context.isLogin()) {
            val activity = context as BaseActivity
            activity.startActivity(Intent(activity, ShoppingActivity::class.java))
        } else {
            // The stored callback opens the cart only when it is called with code 0.
            Cache.putCache("nextEvent", NetEventModel("", "", { code: Int ->
                if (code == 0) {
                    val activity = context as BaseActivity
                    activity.startActivity(Intent(activity, ShoppingActivity::class.java))
                }
            }))
            context.startActivity<LoginActivity>()
        }
    }
    // The badge starts hidden; notifyData or the spec callback in pull shows it for a positive
    // count.
    tv_car_num.setShow(false)
    add_to_car.onClick {   // 加入购物车
        addToCar()
    }
    iv_favorite.onClick {   //收藏
        favorite()

    }
    iv_kf.onClick { kf() }
    confirmOrder.onClick { order() }
}

fun GoodsActivity.initTop() {
    if (isVIP) {
        // 315dp for three tabs versus 210dp for two keeps each tab about 105dp wide.
        val params = FrameLayout.LayoutParams(tab_layout.dip(315), tab_layout.dip(80))
        params.gravity = Gravity.CENTER
        tab_layout.layoutParams = params
    } else {
        val params = FrameLayout.LayoutParams(tab_layout.dip(210), tab_layout.dip(80))
        params.gravity = Gravity.CENTER
        tab_layout.layoutParams = params
    }
    tab_layout.setTabTextColors(getAColor(R.color.c9a9a), Color.WHITE)
    tab_layout.setSelectedTabIndicatorColor(Color.WHITE)
    tab_layout.addTab(tab_layout.newTab())
    tab_layout.addTab(tab_layout.newTab())
    // setupWithViewPager rebuilds the tabs from the adapter's page titles, which replaces the two
    // tabs added above.
    tab_layout.setupWithViewPager(vp_menu, true)
    tv_title_back.onClick { finish() }
    title_share_goods.onClick {
        // The bitmap is filled by pull's background coroutine, so a tap before it finishes does
        // nothing.
        if (bitmap != null)
            SharePopupView(this@initTop, ShareData(model?.shareLink ?: "",
                    model?.product?.name ?: "",
                    model?.product?.description ?: "", 0, bitmap)).apply {
                popupView = this.showPopup {  }
            }
    }
}

fun GoodsActivity.addToCar() {
    (itemView[0] as GoodsLeft).selectSpec()
}

fun GoodsActivity.favorite() {
    // A null model sends empty id and name. The server's answer, not a local toggle, sets both
    // model.favorite and the icon state.
    load(ConnectApi::class.java).favorite(RFavorite(model?.product?.id ?: "", HomeView.shopNo
            , model?.product?.name ?: "", "2"))
            .call {
                model?.favorite = result
                iv_favorite.isSelected = model?.favorite ?: false
            }
}

fun GoodsActivity.notifyData() {
    iv_favorite.isSelected = model?.favorite ?: false
    // For example, cartNum 3 shows "3", while null or 0 hides the badge.
    var number = model?.cartNum ?: 0
    tv_car_num.setShow(number > 0)
    if (number > 0)
        tv_car_num.text = number.toString()
}

/**
 * The three queued blocks are detail, then comments, then address.
 */
fun GoodsActivity.pull(id: String) {
    netQueue(ConnectApi::class.java, {
        // A product the server can't give (unknown or deleted) opens the not-found screen instead.
        goodsDetail(RGoodsRequstModel(id)).callNext({ _, _ ->
            startActivity(Intent(this@pull, GoodsNotFindActivity::class.java))
            // The error branch replaces this screen with the not-found activity.
            finish()
        }) {
            model = result
            launch(CommonPool) {
                // The 80x80 share thumbnail is decoded off the main thread into bitmap.
                bitmap = getBitmapRes(model?.product?.imgUrl, 80, 80)
            }
            // A null isMember throws here.
            isVIP = model?.isMember!!
            if (isVIP) {
                // The swap must happen before initVp so that the adapter count and the page-2
                // fetch see the fodder pages.
                itemView = itemViewFodder
            }
            // The pager stays hidden until a later queue step shows it.
            vp_menu.visibility = View.INVISIBLE
            initVp()
            initTop()
            initButtom()
            if (type is Int) {
                // ViewPager clamps an index past the last page to the last page.
                vp_menu.currentItem = 3
            }
            (itemView[0] as GoodsLeft).setModels(model!!) {
                tv_car_num.setShow(it > 0)
                tv_car_num.text = it.toString()
            }
            (itemView[1] as GoodsRight).loadContent(model?.product?.detail
                    ?: "")
            notifyData()
            itemView[0].view.setShow(true)
            // A delisted product shows "已下架" even when its stock is also 0.
            sell_out.setShow(model?.product?.totalStock == 0 || model?.product?.isDisplay == false)
            if (model?.product?.isDisplay == false) sell_out.text = "已下架"
            else if (model?.product?.totalStock == 0) sell_out.text = "已售罄"
            // Only a stock of exactly 0 hides the cart and buy buttons; a null stock leaves them
            // shown.
            add_to_car.setShow(model?.product?.totalStock != 0)
            confirmOrder.setShow(model?.product?.totalStock != 0)
        }
    }, {
        // comments need the product id from the previous detail response
        commentList(CommentList((it.last as CRepModel<GoodsDetails>).result.product.id)).callNext {
            (itemView[0] as GoodsLeft).setModels3(result)
        }
        vp_menu.setShow(true)
    }, {
        // A logged-out user gets an empty RepAddresses and the dialog is dismissed here, since no
        // address request runs.
        if (isLogin()) {
            myaddress().callNext {
                (itemView[0] as GoodsLeft).setModels2(result)
            }
        } else {
            (itemView[0] as GoodsLeft).setModels2(RepAddresses())
            dissmissDialog()
        }
        vp_menu.setShow(true)
    })
}

fun GoodsActivity.kf() {
    // Does nothing when the product has no customer-service URL.
    if (model?.kfUrl != null) {
        val context: Context = this
        val url = model?.kfUrl ?: ""
        if (context.isLogin()) {
            val activity = context as BaseActivity
            // The URL reaches GoodsKfActivity through Cache under a key built as "<activity
            // class>to<GoodsKfActivity class>-data".
            Cache.putCache(activity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", url)
            activity.startActivity(Intent(activity, GoodsKfActivity::class.java))
        } else {
            Cache.putCache("nextEvent", NetEventModel("", "", { code: Int ->
                if (code == 0) {
                    val activity = context as BaseActivity
                    Cache.putCache(activity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", url)
                    activity.startActivity(Intent(activity, GoodsKfActivity::class.java))
                }
            }))
            context.startActivity<LoginActivity>()
        }
    }
}

/**
 * Buying shares the cart's path and opens the left page's spec selection.
 */
fun GoodsActivity.order() {
    (itemView[0] as GoodsLeft).selectSpec()
}
