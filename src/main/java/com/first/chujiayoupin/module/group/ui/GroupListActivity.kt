/*
 * Shows group-buy categories as swipeable pages under a tab strip, with a cover banner above them
 * and a button into the user's own group orders. initView inflates the layout, ties the tabs to
 * the pager and wires the clicks. initData fetches the group-buy list, then fills tabs and
 * itemView in step before building the pager adapter, which reads both lists by position. Data for
 * other screens goes through Cache, keyed by this class name, "to", the target class name and
 * "-data".
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GroupBuyListParam2
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.home.ui.BannerActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.my.ui.MyGroupOrderActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_group_list.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.onPageChangeListener

class GroupListActivity:BaseActivity() {
    override fun initData() {

        load(ConnectApi::class.java).GroupBuyList(GroupBuyListParam2(0,10)).call {
            // Each category adds its title and its view in the same step, so index i in tabs and
            // itemView is always the same category.
            result.categories.forEach {
                tabs.add(it.categoryName)
                itemView.add(GroupListView(this@GroupListActivity, it.id))
            }
            iv_banner.loadImageRes(result.groupBuyCoverUrl)
            imgHref = result.groupBuyCoverHref
            // Each page is a prebuilt GroupListView view, and instantiateItem returns that view as
            // the page key, so isViewFromObject can compare by equality. destroyItem only detaches
            // the view, so the same view is added again when its page returns.
            rv_group_vp.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                override fun getCount() = itemView.size
                override fun getPageTitle(position: Int): CharSequence? {
                    return tabs[position]
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(itemView[position].view)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    container.addView(itemView[position].view)
                    return itemView[position].view
                }
            }
            rv_group_vp.offscreenPageLimit = 1

            rv_group_vp.onPageChangeListener {
                // Swipe-anywhere is on only while position is 0, the first page, and off on every
                // later page. lastPix keeps the latest offset in pixels.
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
    }

    override fun initView() {
        setContentView(R.layout.activity_group_list)
        initTitle("拼团活动列表")
        tb_group_menu.setupWithViewPager(rv_group_vp)
        bt_group_activity.onClick {
            rv_group_vp.currentItem=0
        }
        bt_my_group.onClick {
            // The group is built before the login check, so both paths cache the same value.
            val group = RMyGroup("我的拼团", 0)
            if (isLogin()) {
                Cache.putCache(this@GroupListActivity.javaClass.name + "to" + MyGroupOrderActivity::class.java.name + "-data", group)
                startActivity(Intent(this@GroupListActivity, MyGroupOrderActivity::class.java))
            } else {
                // opened after a successful login
                Cache.putCache("nextEvent", NetEventModel("", "") { code: Int ->
                    if (code == 0) {
                        Cache.putCache(this@GroupListActivity.javaClass.name + "to" + MyGroupOrderActivity::class.java.name + "-data", group)
                        startActivity(Intent(this@GroupListActivity, MyGroupOrderActivity::class.java))
                    }
                })
                // The pending action is saved under "nextEvent" before LoginActivity starts; it
                // opens MyGroupOrderActivity only when called with code 0, and any other code does
                // nothing.
                startActivity<LoginActivity>()
            }
        }
        iv_banner.onClick {
            // Taps do nothing while imgHref.isNull() holds, such as before initData sets it from
            // groupBuyCoverHref.
            if (imgHref.isNull()) return@onClick
            Cache.putCache(this@GroupListActivity.javaClass.name + "to" + BannerActivity::class.java.name + "-data", imgHref)
            startActivity(Intent(this@GroupListActivity, BannerActivity::class.java))
        }
        rv_group_vp.onPageChangeListener {
            rv_group_vp.currentItem
        }
    }


    val pageIndex = 0
    var tabs: MutableList<String> = arrayListOf()
    val itemView: MutableList<GroupListView> = arrayListOf()
    var imgHref = ""
    val take = 10
    /**
     * Starts at -1 until the first scroll callback stores a real offset.
     */
    var lastPix = -1
}
