/*
 * Hosts five group-order pages in a tabbed ViewPager. initView reads an RMyGroup from Cache for
 * the title, builds one MyGroupOrderView per tab with codes "1" to "5", fills the badges, and
 * links the tabs to the pager. The adapter reuses those prebuilt views. A scroll listener enables
 * swipe-anywhere only while the first page is in view. onDestroy drops the sticky
 * GroupOrderListParam event.
 */
package com.first.chujiayoupin.module.my.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GroupOrderListParam
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.model.RMyGroup

import kotlinx.android.synthetic.main.activity_myorder.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class MyGroupOrderActivity : BaseActivity() {
    var model: MyOrderModel? = null
    var mygroup: RMyGroup? = null
    var tabs: List<String> = listOf()
    var itemView: List<BaseView> = listOf()
    /**
     * Starts at -1, so no pixel offset counts as recorded before the first scroll callback.
     */
    var lastPix = -1
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_myorder)
        // If no cached entry exists for this key, the cast yields null and the !! on the next line
        // throws a NullPointerException.
        mygroup = Cache.popContainsCache("to" + javaClass.name + "-data") as RMyGroup?
        initTitle(mygroup!!.title)
        ll_dian.visibility = View.GONE
        // getPageTitle indexes this list by pager position, so its order must match itemView
        // below.
        tabs = listOf("全部", "拼团中", "待付款", "待发货", "待收货")
        itemView = listOf(MyGroupOrderView(this, "1"),
                MyGroupOrderView(this, "2"),
                MyGroupOrderView(this, "3"),
                MyGroupOrderView(this, "4"),
                MyGroupOrderView(this, "5")
        )
        // Writes the literal text 1 into all five badges; no count is worked out here.
        setPoint()
        bt_group_activity.onClick {
            finish()//回退
        }
        ll_bottom.visibility = View.VISIBLE
        tablayout.setupWithViewPager(viewpager!!)
        initViewPager()
    }

    private fun setPoint() {
        tv_num1.text = "1"
        tv_num2.text = "1"
        tv_num3.text = "1"
        tv_num4.text = "1"
        tv_num5.text = "1"
    }

    private fun initViewPager() {
        viewpager.adapter = object : PagerAdapter() {

            // Identity comparison works because instantiateItem returns the page's view itself as
            // the key object.
            override fun isViewFromObject(view: View, `object`: Any)
                    = view == `object`

            override fun getCount() = itemView.size

            override fun getPageTitle(position: Int) = tabs[position]

            // Only detaches the view; the MyGroupOrderView instance stays in itemView and is added
            // again later, so the page keeps its state.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(itemView[position].view);
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(itemView[position].view)
                return itemView[position].view;
            }
        }
        //设置Viewpager滚动
        viewpager.onPageChangeListener {
            // pos is the leftmost visible page. Dragging between pages 0 and 1 keeps pos at 0 and
            // enables swipe-anywhere; from page 1 onward, it is turned off.
            onPageScrolled { pos, fl, pix ->
                if (pos == 0) {
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && pix == 0) {
                        setSwipeAnyWhere(true)
                    }
                } else {
                    setSwipeAnyWhere(false)
                }
                // Keeps this offset for the next callback to compare against.
                lastPix = pix
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the sticky event so EventBus doesn't deliver it to subscribers that register
        // later.
        EventBus.getDefault().removeStickyEvent(GroupOrderListParam::class.java)
    }
}
