/*
 * Sets up the grass community pager from the activity's itemView pages and tabs titles, and tracks
 * whether swiping anywhere is allowed. Each page owns one view that the adapter adds and removes.
 * The scroll listener sets swipeAnyWhere while the pager sits on, or is dragged away from, the
 * first page.
 */
package com.first.chujiayoupin.module.commodity.include

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityView
import org.jetbrains.anko.support.v4.onPageChangeListener

fun GrassCommunityActivity.initViewPager() {
    val adapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return itemView.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // tabs is read by the same position, so it needs an entry for each page.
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
    // This runs before the adapter is attached to the pager.
    adapter.notifyDataSetChanged()
    findViewById<ViewPager>(R.id.viewpager_grass).adapter = adapter
    findViewById<ViewPager>(R.id.viewpager_grass).offscreenPageLimit = 1

    findViewById<ViewPager>(R.id.viewpager_grass).onPageChangeListener {
        // position is the leftmost visible page, so swipeAnyWhere stays true even mid-drag between
        // pages 0 and 1, and lastPix keeps the latest pixel offset.
        onPageScrolled { position, positionOffset, positionOffsetPixels ->
            if (position == 0) {
                swipeAnyWhere = true
                if (lastPix == 0 && positionOffsetPixels == 0) {
                    swipeAnyWhere = true
                }
            } else {
                swipeAnyWhere = false
            }
            lastPix = positionOffsetPixels
        }
    }
}
