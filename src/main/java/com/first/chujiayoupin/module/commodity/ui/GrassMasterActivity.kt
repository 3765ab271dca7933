/*
 * Shows a user's profile header (avatar, nickname, attention/fan/praise counts and
 * new-fan/new-praise markers) loaded through ConnectApi.master, above a two-tab pager of article
 * and collection views. The GrassLiKeRecord popped from Cache in initView must be present before
 * initData or any click handler runs, since each dereferences it with !!. A Masters event on
 * EventBus re-runs initData to refresh the header.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.model.GrassMaster1
import com.first.chujiayoupin.model.Masters
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_grass_master.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class GrassMasterActivity : BaseActivity() {
    var grass: GrassLiKeRecord? = null
    var model: Masters? = null
    var tabs = listOf("文章", "收藏")
    /**
     * Last positionOffsetPixels seen by onPageScrolled; starting at -1 keeps the first callback
     * from matching the zero check.
     */
    var lastPix = -1

    @Subscribe
    fun onEvent(model: Masters) {
        initData()
    }

    override fun initData() {
        // Throws if no record was found in Cache.
        load(ConnectApi::class.java).master(GrassMaster1(grass!!.id)).call {
            model = result
            riv_grass_pic.loadImage(model!!.headPortrait, head = R.mipmap.ic_default_head)
            tv_title.text = model!!.nickName
            tv_attention.text = model!!.attentionCount.toString()
            tv_Fan_num.text = model!!.fansCount.toString()
            tv_num.text = model!!.praiseCount.toString()
            tv_new_fan.setShow(model!!.fansTrends)
            tv_new_zan.setShow(model!!.praisesTrends)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_grass_master)
        initTitle("我的种草")
        // The key has the form "<source>to<target>-data", the same form this class writes before
        // opening other activities. The nullable cast accepts a missing entry but throws on any
        // other type.
        grass = Cache.popContainsCache("to${javaClass.name}-data") as GrassLiKeRecord?
        tl_grass.setupWithViewPager(vp_grass)
        grass!!.run { initViewPager(id) }

        ll_atten.onClick {
            Cache.putCache("${this@GrassMasterActivity.javaClass.name}to${MyFocusActivity::class.java.name}-data", grass!!.id)
            startActivity(Intent(this@GrassMasterActivity, MyFocusActivity::class.java))
        }
        rl_fan.onClick {
            Cache.putCache("${this@GrassMasterActivity.javaClass.name}to${MyFanActivity::class.java.name}-data", grass!!.id)
            startActivity(Intent(this@GrassMasterActivity, MyFanActivity::class.java))
        }
        rl_zhan.onClick {
            Cache.putCache("${this@GrassMasterActivity.javaClass.name}to${ApproveActivity::class.java.name}-data", grass!!.id)
            startActivity(Intent(this@GrassMasterActivity, ApproveActivity::class.java))
        }
    }

    private fun initViewPager(id: Int) {
        // Both pages are built up front and reused, so instantiateItem always re-adds the same
        // view instance.
        var itemViews = listOf(GrassMasterArticleView(this, id), GrassMasterCollectionView(this, id))
        vp_grass.adapter = object : PagerAdapter() {
            // The page key returned by instantiateItem is the view itself, so identity equality
            // suffices.
            override fun isViewFromObject(p0: View, p1: Any): Boolean = p0 == p1
            override fun getCount(): Int = itemViews.size
            override fun getPageTitle(position: Int): CharSequence? = tabs[position]
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(itemViews[position].view)
                return itemViews[position].view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(itemViews[position].view)
            }
        }
        // likeFlag picks the opening tab: 0 for articles, 1 for collections.
        vp_grass.currentItem = grass!!.likeFlag
        vp_grass.onPageChangeListener {
            // Swipe-anywhere is only enabled while on the first page
            onPageScrolled { position, positionOffset, positionOffsetPixels ->
                if (position == 0) {
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && positionOffsetPixels == 0)
                        setSwipeAnyWhere(true)
                } else {
                    setSwipeAnyWhere(false)
                }
                lastPix = positionOffsetPixels
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the sticky GrassMaster event so a later screen does not receive a stale copy.
        EventBus.getDefault().removeStickyEvent(GrassMaster::class.java)
    }
}
