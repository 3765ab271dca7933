/*
 * Hosts a two-page ViewPager with tabs, where each page is a fixed BaseView instance whose view
 * the adapter adds and removes directly. The tab titles come from the tabs list. initView fills
 * tabs before the adapter is built, because getPageTitle indexes tabs by the same position as
 * itemView. Page scrolling turns swipe-back on or off, and UpdataTitleNum events rewrite a tab
 * title with a count and then refresh the adapter.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.UpdataTitleNum

import kotlinx.android.synthetic.main.activity_hot_venue.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class HotVenueActivity : BaseActivity() {
    /**
     * Both pages are built once along with the activity and then reused, so their order must match
     * the order of the titles added to tabs.
     */
    var itemView = arrayOf<BaseView>(HotVenueView(this), HotBroadcastMaterial((this)))
    var tabs = mutableListOf<String>()
    /**
     * Holds the pixel offset from the previous onPageScrolled call, and is -1 before the first
     * call.
     */
    var lastPix = -1
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_hot_venue)
        tabs.add("热播会场")
        tabs.add("素材库")
        tab_layout.setupWithViewPager(vp_hot_venue!!)
        initVp()
        fl_title_back.onClick {
            finish()
        }
        title_search.onClick {
            this@HotVenueActivity.startActivity(Intent(this@HotVenueActivity, MaterialSearchActivity::class.java))
        }
    }

    fun initVp(){
        vp_hot_venue.adapter = object : PagerAdapter(){
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return itemView.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(itemView[position].view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(itemView[position].view)
                return itemView[position].view
            }

        }
        // With two pages and a limit of 1, the neighbouring page stays attached, so both page
        // views are kept alive.
        vp_hot_venue.offscreenPageLimit = 1

        // Swipe-back gesture is only allowed while on the first page
        vp_hot_venue.onPageChangeListener {
            onPageScrolled { position, positionOffset, positionOffsetPixels ->
                if (position == 0){
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && positionOffsetPixels == 0){
                        setSwipeAnyWhere(true)
                    }
                }else{
                    setSwipeAnyWhere(false)
                }
                lastPix = positionOffsetPixels
            }
        }
    }
    @Subscribe
    fun onEvent(mode: Any) {
        if (mode is UpdataTitleNum) {
            if (mode.type == "热播会场"){
                // The title is rebuilt from the fixed base text, so repeated events replace the
                // count instead of stacking it; for example, num 3 gives 热播会场(3).
                tabs[0] = "${"热播会场"}(${mode.num})"

            }else if(mode.type == "素材库"){
                tabs[1] = "${"素材库"}(${mode.num})"

            }
            // An event of any other type leaves the titles unchanged but still refreshes the
            // adapter.
            var vp = findViewById<ViewPager>(R.id.vp_hot_venue)
            vp.adapter?.notifyDataSetChanged()
        }
    }



}
