/*
 * Sets up a three-page coupon ViewPager and links the activity's swipeAnyWhere flag to paging. The
 * adapter reuses three prebuilt SelectCouponView views, and each scroll callback updates
 * swipeAnyWhere and lastPix on the activity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.ui.SelectCouponActivity
import com.first.chujiayoupin.module.commodity.ui.SelectCouponView
import org.jetbrains.anko.support.v4.onPageChangeListener

fun SelectCouponActivity.initViewPager() {
    // The views are built once and kept, and the adapter only attaches and detaches them, so
    // returning to a page reattaches the same view object.
    val itemView = listOf(SelectCouponView(this, "1"), SelectCouponView(this, "2"), SelectCouponView(this, "3"))
    findViewById<ViewPager>(R.id.vp_select_coupon).adapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return itemView.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // tabs must hold at least three titles, one per page, or this index goes out of range.
            return tabs[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(itemView[position].view)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(itemView[position].view)
            // The page key is the view itself, which is why isViewFromObject compares the view
            // with the key by equality.
            return itemView[position].view
        }
    }
    findViewById<ViewPager>(R.id.vp_select_coupon).offscreenPageLimit = 1
    findViewById<ViewPager>(R.id.vp_select_coupon).onPageChangeListener {
        // Swipe-to-close is only allowed while the first page is shown
        onPageScrolled { pos, off, pix ->
            if (pos == 0) {
                // pos is the leftmost visible page, so while dragging from page 0 toward page 1
                // swiping stays enabled until page 1 fully settles.
                swipeAnyWhere = true
                if (lastPix == 0 && pix == 0) {
                    swipeAnyWhere = true
                }
            } else {
                swipeAnyWhere = false
            }
            lastPix = pix
        }
    }
}
