/*
 * Hosts the order list screen as five tabs in a ViewPager, one MyOrderView per tab with a
 * different status argument. initView reads an RMyGroup from Cache for the title and the starting
 * tab, then builds the pager. The pager enables swipe-anywhere only while the first page is
 * showing. On destroy, any sticky RMyOrderModel event is taken out of EventBus.
 */
package com.first.chujiayoupin.module.my.ui

import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.model.RMyOrderModel

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.onPageChangeListener

class MyOrderActivity : BaseActivity() {
    var mygroup: RMyGroup? = null
    var tabs:List<String> = listOf()
    var itemView:List<BaseView> = listOf()
    var model: MyOrderModel? = null
    /**
     * Pixel offset from the last scroll callback; -1 until the first scroll.
     */
    var lastPix = -1

    override fun initData() {
    }
    override fun initView() {
        setContentView(R.layout.activity_myorder)
        // The key is made from this class's name, so an RMyGroup must be cached under it before
        // launch; the !! below throws if nothing was found.
        mygroup = Cache.popContainsCache("to${javaClass.name}-data") as RMyGroup?
        initTitle(mygroup!!.title)
        tabs = listOf("全部", "待付款", "待发货", "待收货", "待评价")
        // Each view pairs with the tab title at the same index, so both lists must stay the same
        // length and order.
        itemView = listOf(MyOrderView(this@MyOrderActivity,""),MyOrderView(this@MyOrderActivity,"1"),MyOrderView(this@MyOrderActivity,"2"),MyOrderView(this@MyOrderActivity,"4"),MyOrderView(this@MyOrderActivity,"20"))

        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager)!!)
        initViewPager()
    }

    private fun initViewPager() {
        findViewById<ViewPager>(R.id.viewpager).adapter = object : PagerAdapter() {
            // Each page object is the page view itself, as returned by instantiateItem.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return itemView.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }

            // The views live in itemView, so a removed page keeps its state and is added back as
            // the same object.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(
                        itemView[position].view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(
                        itemView[position].view)
                return itemView[position].view
            }
        }
        // The group's type picks the starting tab as a page index, from 0 to 4.
        findViewById<ViewPager>(R.id.viewpager).currentItem = mygroup!!.type
        findViewById<ViewPager>(R.id.viewpager).onPageChangeListener {
            onPageScrolled { position, positionOffset, positionOffsetPixels ->
                if (position == 0) {
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && positionOffsetPixels == 0) {
                        setSwipeAnyWhere(true)
                    }
                } else {
                    setSwipeAnyWhere(false)
                }
                lastPix = positionOffsetPixels
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Removing the sticky event stops it from being delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(RMyOrderModel::class.java)
    }
}
