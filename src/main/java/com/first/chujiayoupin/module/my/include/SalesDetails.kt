/*
 * Fills the sales details ViewPager with four SalesDetailsView pages (indices 0 to 3). It also
 * tracks paging so swipeAnyWhere is true only while the first page is in view. Page titles are
 * read from the activity's tabs by position, so tabs needs at least four entries.
 */
package com.first.chujiayoupin.module.my.include

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.my.ui.SalesDetailsActivity
import com.first.chujiayoupin.module.my.ui.SalesDetailsView

import org.jetbrains.anko.support.v4.onPageChangeListener

fun SalesDetailsActivity.initSalesViewPager() {
    val list = listOf(SalesDetailsView(this, 0), SalesDetailsView(this, 1),
            SalesDetailsView(this, 2), SalesDetailsView(this, 3))
    findViewById<ViewPager>(R.id.vp_sales_details).adapter = object : PagerAdapter() {
        // Each page's key is its view, so a plain equality check matches them.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun getCount(): Int = list.size

        override fun getPageTitle(position: Int): CharSequence? = tabs[position]

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Views are built once in list and reused, so a page keeps its state when it is
            // detached and re-added.
            container.removeView(list[position].view)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list[position].view)
            return list[position].view
        }
    }
    // Keeps one page on each side of the current one attached; farther pages go through
    // destroyItem.
    findViewById<ViewPager>(R.id.vp_sales_details).offscreenPageLimit = 1

    findViewById<ViewPager>(R.id.vp_sales_details).onPageChangeListener {
        onPageScrolled { position, _, positionOffsetPixels ->
            if (position == 0) {
                swipeAnyWhere = true
                if (lastPix == 0 && positionOffsetPixels == 0) {
                    swipeAnyWhere = true
                }
            } else {
                swipeAnyWhere = false
            }
            // Stores this offset for comparison on the next scroll callback.
            lastPix = positionOffsetPixels
        }
    }
}
