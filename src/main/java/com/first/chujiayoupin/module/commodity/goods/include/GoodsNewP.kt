/*
 * Extension functions that set up the GoodsNewActivity goods screen: a two-page ViewPager backed
 * by itemView, a tab bar and title actions tied to it, the bottom purchase button, the detail
 * request and the order hand-off. pull loads the detail into model, fills both pages and then
 * calls initButtom, so the button reflects the loaded product. initTop's setupWithViewPager builds
 * its tabs from the pager adapter that initVp installs. order passes the order request to
 * FillOrderActivity through Cache; when the user is logged out, it stores that step as a
 * "nextEvent" callback and opens LoginActivity.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RGiftProduct
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsNewLeft
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.onPageChangeListener

fun GoodsNewActivity.initVp() {
    val vp_menu = findViewById(R.id.vp_menu) as ViewPager
    vp_menu.adapter = object : PagerAdapter() {

        // Each page's key is its own view, so an identity match is enough.
        override fun isViewFromObject(p0: View, p1: Any): Boolean = p0 == p1

        // The count follows itemView, but getPageTitle only checks for position 0, so every later
        // page is titled 详情.
        override fun getCount(): Int = itemView.size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(itemView[position].view)
        }

        // The view already exists in itemView and is only attached here; the returned view is the
        // key that isViewFromObject compares.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(itemView[position].view)
            return itemView[position].view!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "商品"
                else -> "详情"
            }
        }
    }
    // With two pages and a limit of 1, both pages stay attached, so destroyItem is normally not
    // reached.
    vp_menu.offscreenPageLimit = 1
    vp_menu.onPageChangeListener {
        // Both inner branches give true, so swipeAnyWhere is true whenever position is 0 (on or
        // scrolling from the first page) and false once the second page is the position; lastPix
        // keeps the offset for the next callback.
        onPageScrolled { position, positionOffset, positionOffsetPixels ->
            swipeAnyWhere = if (position == 0) {
                if (lastPix == 0 && positionOffsetPixels == 0) {
                    true
                } else {
                    true
                }
            } else {
                false
            }
            lastPix = positionOffsetPixels
        }
    }

}

fun GoodsNewActivity.initButtom() {
    val confirmOrder = findViewById(R.id.confirmOrder) as TextView
    // The delisted check comes first and returns early, so a delisted product never shows 售罄; the
    // empty handler replaces any earlier order listener.
    if (model?.product?.isDisplay == false) {
        confirmOrder.setBackgroundResource(R.color.c6969)
        confirmOrder.text = "已下架"
        confirmOrder.onClick {

        }
        return
    }
    // A missing stock counts as 0, so totalStock null or 0 gives 已售罄, while 3 gives 立即购买.
    if ((model?.product?.totalStock ?: 0) <= 0) {
        confirmOrder.setBackgroundResource(R.color.c6969)
        confirmOrder.text = "已售罄"
        confirmOrder.onClick {

        }
    } else {
        confirmOrder.setBackgroundResource(R.color.ea7b)
        confirmOrder.text = "立即购买"
        confirmOrder.onClick {
            order()
        }

    }
}

fun GoodsNewActivity.initTop() {
    val tab_layout = findViewById(R.id.tab_layout) as TabLayout
    val vp_menu = findViewById(R.id.vp_menu) as ViewPager
    val title_share_goods = findViewById(R.id.title_share_goods) as ImageView
    val fl_title_back = findViewById(R.id.fl_title_back) as FrameLayout
    with(tab_layout) {
        //tab_layout
        layoutParams = FrameLayout.LayoutParams(
            dip(210),
            dip(80)
        ).apply {
            // Gives the tab strip a fixed 210×80 dp box centred in its FrameLayout.
            gravity = Gravity.CENTER
        }
        setTabTextColors(getAColor(this@initTop, R.color.c9a9a), Color.WHITE)
        setSelectedTabIndicatorColor(Color.WHITE)
        addTab(newTab())
        addTab(newTab())
        // This rebuilds the tabs from the adapter titles, replacing the two empty tabs added
        // above.
        setupWithViewPager(vp_menu, true)

        //title_share_goods
        title_share_goods.onClick {
            var bitmap: Bitmap? = null
            // load the thumbnail off the main thread, then show the share popup
            launch(CommonPool) {
                // Loads an 80×80 product image off the main thread; the popup is then built on the
                // UI thread with empty strings for missing fields.
                bitmap = getBitmapRes(this@initTop, model?.product?.imgUrl, 80, 80)
                runOnUiThread {
                    SharePopupView(
                        this@initTop,
                        model = ShareData(
                            model?.shareLink ?: "",
                            model?.product?.name ?: "",
                            model?.mallDescription ?: "",
                            0,
                            bitmap
                        )
                    ).apply {
                        popupView = showPopup { }
                    }
                }
            }

        }
    }
    fl_title_back.onClick {
        finish()
    }
}

fun GoodsNewActivity.pull(id: String) {
    load(ConnectApi::class.java).giftDetail(RGiftProduct(id)).call {
        // The callback assumes result is non-null (model!!), that page 0 is a GoodsNewLeft and
        // that page 1 is a GoodsRight.
        model = result
        (itemView[0] as GoodsNewLeft).setModels(model!!)
        (itemView[1] as GoodsRight).loadContent(model?.product?.detail ?: "")
        (itemView[0]).view.setShow(true)
        // Runs again now that model holds stock and display data.
        initButtom()
    }
}


fun GoodsNewActivity.order() {
    if (isLogin()) {
        // The cache key joins this class name, "to", the FillOrderActivity class name and "-data";
        // spuId becomes empty when no product is loaded.
        Cache.putCache(
            javaClass.name + "to" + FillOrderActivity::class.java.name + "-data",
            ROrderConfirm(
                null,
                "1",
                shopNo = HomeView.shopNo,
                spuId = model?.product?.id ?: ""
            )
        )
        startActivity(Intent(this, FillOrderActivity::class.java))
    } else {
        // The stored callback only caches the order and opens FillOrderActivity when its argument
        // is 0.
        Cache.putCache("nextEvent", NetEventModel("", "", {
            if (it == 0) {
                Cache.putCache(
                    javaClass.name + "to" + FillOrderActivity::class.java.name + "-data",
                    ROrderConfirm(
                        null,
                        "1",
                        shopNo = HomeView.shopNo,
                        spuId = model?.product?.id ?: ""
                    )
                )
                startActivity(Intent(this, FillOrderActivity::class.java))
            }
        }))
        startActivity<LoginActivity>()
    }
}
