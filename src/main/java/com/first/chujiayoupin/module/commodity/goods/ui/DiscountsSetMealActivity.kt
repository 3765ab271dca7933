/*
 * Shows three DiscountsListView pages in a ViewPager that is linked to a tab layout. The pager
 * adapter does not build views; it adds and removes the prebuilt view of each page, so the same
 * three instances last as long as the activity. The tab colors are set, and then
 * setupWithViewPager links the tabs to the pager, taking their text from getPageTitle.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.renlalix.base_lib.view.getAColor
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import kotlinx.android.synthetic.main.activity_discounts_set_meal.*

/**
 *
 * 优惠套餐界面
 */
class DiscountsSetMealActivity:BaseActivity(){
    // The pages are built when the field is initialised, with this activity as their context.
    val itemView = arrayOf(DiscountsListView(this), DiscountsListView(this), DiscountsListView(this))

    override fun initData() {

    }

    override fun initView() {
        setContentView(R.layout.activity_discounts_set_meal)
        initTitle("优惠套餐")
        vp_discounts.adapter=object : PagerAdapter() {//设置ViewPage适配器
            // instantiateItem returns the page view itself, so this identity check matches it.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
            override fun getCount() = itemView.size  //   页面数量
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Only the view is detached, and the instance is kept so that instantiateItem can
                // add it back.
                container.removeView(itemView[position].view)
            }
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(itemView[position].view)
                return itemView[position].view!!
            }
            //            设置标题
            override fun getPageTitle(position: Int)     ="套餐名称"
        }
        vp_discounts.offscreenPageLimit = 1   //当前页左右两边各保留一页不被销毁


        // Unselected tabs use c666, and the selected tab uses ed7d, the same color as the
        // indicator.
        tab_layout.setTabTextColors(getAColor(R.color.c666), getAColor(R.color.ed7d))
        tab_layout.setSelectedTabIndicatorColor(getAColor(R.color.ed7d))
        itemView.forEach {
            tab_layout.addTab(tab_layout.newTab())
        }//默认有几个数据填充几个
        tab_layout.setupWithViewPager(vp_discounts,true) //适配器变化时自动刷新标签
    }
}
