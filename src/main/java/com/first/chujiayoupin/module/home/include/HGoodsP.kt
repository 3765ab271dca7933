/*
 * Builds the goods detail screen of HelpGoodsDetailActivity from extension functions: a pager over
 * the pages in itemView, a tab strip bound to that pager, and a bottom bar of cart, add, favorite,
 * customer-service and order buttons. pull runs a network queue with HGoodsPullHandler and the
 * record, stores the queue's last response in model, and then calls notifyData to repaint the
 * favorite icon and cart badge. The cart and customer-service buttons require a login: when no one
 * is logged in, they first store a callback under "nextEvent" in Cache and then open
 * LoginActivity.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.HelpGoodsDetailRecord
import com.first.chujiayoupin.model.RFavorite
import com.first.chujiayoupin.model.RepAddresses
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodLeft
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.shopping.ui.ShoppingActivity
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.onPageChangeListener

fun HelpGoodsDetailActivity.initVp() {
    // Each page is an existing view taken from itemView, so the adapter only attaches and detaches
    // those views and never inflates new ones.
    vp_menu.adapter = object : PagerAdapter() {
        // A null itemView gives zero pages, so instantiateItem is not reached until the pages
        // exist.
        override fun getCount(): Int = itemView?.size ?: 0

        // instantiateItem returns the page view itself as the key, so a plain identity check is
        // enough to match them.
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The non-null assertion holds whenever getCount is above zero, because that count is
            // only nonzero when itemView is non-null.
            val page = itemView!![position].view
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
    // Keeps one page on each side of the current one attached, so the second page survives while
    // the first is shown.
    vp_menu.offscreenPageLimit = 1
    vp_menu.onPageChangeListener {
        onPageSelected {
            // index tracks the selected page, for example 1 once the user swipes to the second
            // tab.
            index = it

        }

    }

}

fun HelpGoodsDetailActivity.initButtom() {
    iv_car.onClick {
        initButtom1(this@initButtom)
    }
    // The badge stays hidden until notifyData finds a positive cart count.
    tv_car_num.setShow(false)
    // Both this button and h_confirmOrder end in the same spec selection on the first page.
    add_to_car.onClick {
        addToCar()
    }
    iv_favorite.onClick {
        favorite()
    }
    iv_kf.onClick {
        kf()
    }
    h_confirmOrder.onClick {
        order()
    }
}

/**
 * The cart button: opens the cart, or the login screen first when no one is logged in.
 */
fun initButtom1(activity: HelpGoodsDetailActivity) {
    with(activity) initButtom@{
        if (isLogin()) {
            // this@initButtom is the activity from the labelled with block; the cast gives a
            // BaseActivity to start the cart from.
            val activity = this@initButtom as BaseActivity
            activity.startActivity(Intent(activity, ShoppingActivity::class.java))
        } else {
            // Open the cart once the login screen reports success (code 0)
            Cache.putCache("nextEvent", NetEventModel("", "") { code: Int ->
                if (code == 0) {
                    val activity = this@initButtom as BaseActivity
                    activity.startActivity(Intent(activity, ShoppingActivity::class.java))
                }
            })
            // The callback is stored before the login screen opens, so it is already in Cache when
            // the login result arrives.
            startActivity<LoginActivity>()
        }
    }
}

fun HelpGoodsDetailActivity.initTop() {

    // Fixes the tab strip at 210 by 80 dp and centers it in its FrameLayout parent.
    tab_layout.layoutParams = FrameLayout.LayoutParams(dip(210), dip(80)).apply {
        gravity = Gravity.CENTER
    }
    tab_layout.setTabTextColors(getAColor(R.color.c9a9a), Color.WHITE)//设置未选中时的字体颜色，选中时的字体颜色。
    tab_layout.setSelectedTabIndicatorColor(Color.WHITE)//设置导航底部导航条颜色
    tab_layout.addTab(tab_layout.newTab())
    tab_layout.addTab(tab_layout.newTab())
    // Links the tabs to vp_menu so that selecting a tab and swiping stay in step; passing true
    // rebuilds the tabs when the adapter's data changes.
    tab_layout.setupWithViewPager(vp_menu, true)
    ft_title_back.onClick {
        finish()
    }
    title_share_goods.onClick {
        // The share icon itself is passed to initTopShare.
        initTopShare(title_share_goods)
    }
}


fun HelpGoodsDetailActivity.addToCar() {
    // Page 0 is assumed to be a HelpGoodLeft, and its selectSpec handles adding to the cart.
    itemView?.get(0).apply {
        this as HelpGoodLeft
        selectSpec()
    }

}
fun HelpGoodsDetailActivity.favorite() {
        // Sends the product id, HomeView.shopNo, the product name and type "2"; if model is not
        // loaded yet, the id and name go out as empty strings.
        load(ConnectApi::class.java).favorite(RFavorite(
                model?.product?.id?:"",
                HomeView.shopNo,
                model?.product?.name?:"",
                "2")).call(FavoriteCallback(this))


}

/**
 * The answer to a favorite toggle, for favorite() and FavoriteClickHandler.
 */
internal class FavoriteCallback(private val activity: HelpGoodsDetailActivity) : (CRepModel<Boolean>, CRepModel<Boolean>) -> Unit {
    override fun invoke(bean: CRepModel<Boolean>, p2: CRepModel<Boolean>) = with(activity) {
            // The Boolean result becomes the new favorite state, and the icon follows it.
            model?.favorite = bean.result
            // A null result, or a missing model, leaves the icon unselected.
            iv_favorite.isSelected = model?.favorite == true
    }
}

fun HelpGoodsDetailActivity.notifyData() {
    iv_favorite.isSelected = model?.favorite == true
    // A null model or a null cartNum counts as 0, so the badge hides.
    val carGoodsNum = model?.cartNum ?: 0
    tv_car_num.setShow(carGoodsNum > 0)
    // The text only changes when the badge is shown; for example, cartNum 3 shows "3".
    if (carGoodsNum > 0) {

        tv_car_num.text = carGoodsNum.toString()
    }
}
fun HelpGoodsDetailActivity.pull(record: HelpGoodsDetailRecord) {
    // The first lambda handles success and the second handles failure; both call notifyData, so
    // after a failure the bar shows whatever model held before.
    netQueue(ConnectApi::class.java, HGoodsPullHandler(this, record), {
        // Only the queue's last response is read, as the goods details.
        model = (it.last as CRepModel<GoodsDetails>).result
        notifyData()
    }, {
        notifyData()
    })
}

/**
 * Step 2 of the detail queue: the comments on the product that HGoodsPullHandler loaded, for
 * HelpGoodLeft.setModels3; the pages, hidden while they load, show again.
 */
fun pull2(activity: HelpGoodsDetailActivity): ConnectApi.(Next) -> Unit = {
    commentList(CommentList(activity.model?.product?.id ?: "")).callNext {
        (activity.itemView[0] as HelpGoodLeft).setModels3(result)
    }
    activity.vp_menu.setShow(true)
}

/**
 * Step 3: the user's addresses for HelpGoodLeft.setModels2; logged out, an empty list, and the
 * loading dialog closes here since no request follows.
 */
fun pull3(activity: HelpGoodsDetailActivity): ConnectApi.(Next) -> Unit = {
    if (activity.isLogin()) {
        // The address request only runs for a logged-in user, and its result goes to the first
        // page.
        myaddress().callNext {
            (activity.itemView[0] as HelpGoodLeft).setModels2(result)
        }
    } else {
        (activity.itemView[0] as HelpGoodLeft).setModels2(RepAddresses())
        activity.dissmissDialog()
    }
    activity.vp_menu.setShow(true)
}


fun HelpGoodsDetailActivity.kf() {
        // Without a kfUrl in the loaded model, the button does nothing.
        if (model?.kfUrl != null) {
            val kfUrl = model?.kfUrl ?: ""
            if (isLogin()) {
                val activity = this as BaseActivity
                // The URL reaches GoodsKfActivity through Cache, under a key built from the
                // caller's class name, "to", the target's class name and "-data"; it is stored
                // before the activity starts.
                Cache.putCache(activity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", kfUrl)
                activity.startActivity(Intent(activity, GoodsKfActivity::class.java))
            } else {
                // Open customer service once the login screen reports success (code 0)
                Cache.putCache("nextEvent", NetEventModel("", "") { code: Int ->
                    if (code == 0) {
                        // The callback captures kfUrl and repeats the same Cache hand-off as the
                        // logged-in path.
                        val activity = this as BaseActivity
                        Cache.putCache(activity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", kfUrl)
                        activity.startActivity(Intent(activity, GoodsKfActivity::class.java))
                    }
                })
                startActivity<LoginActivity>()
            }
        }
}

fun HelpGoodsDetailActivity.order() {
    // Ordering uses the same spec selection on page 0 as addToCar.
    itemView?.get(0).apply {
        this as HelpGoodLeft
        selectSpec()
    }

}

// Views of the detail screen, looked up by id on every access
private val HelpGoodsDetailActivity.vp_menu: ViewPager get() = find(R.id.vp_menu)
private val HelpGoodsDetailActivity.iv_car: ImageView get() = find(R.id.iv_car)
private val HelpGoodsDetailActivity.tv_car_num: TextView get() = find(R.id.tv_car_num)
private val HelpGoodsDetailActivity.add_to_car: TextView get() = find(R.id.add_to_car)
private val HelpGoodsDetailActivity.iv_favorite: ImageView get() = find(R.id.iv_favorite)
private val HelpGoodsDetailActivity.iv_kf: ImageView get() = find(R.id.iv_kf)
private val HelpGoodsDetailActivity.h_confirmOrder: RelativeLayout get() = find(R.id.h_confirmOrder)
private val HelpGoodsDetailActivity.tab_layout: TabLayout get() = find(R.id.tab_layout)
private val HelpGoodsDetailActivity.ft_title_back: FrameLayout get() = find(R.id.ft_title_back)
private val HelpGoodsDetailActivity.title_share_goods: ImageView get() = find(R.id.title_share_goods)
