/*
 * Used as a function that takes the Anko pager listener builder. It installs an onPageScrolled
 * handler that writes the activity's swipeAnyWhere and lastPix fields on every scroll callback.
 */
package com.first.chujiayoupin.module.home.include

import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener

class HGoodsPageListener(private val activity: HelpGoodsDetailActivity) : (__ViewPager_OnPageChangeListener) -> Unit {

    override fun invoke(vp: __ViewPager_OnPageChangeListener) {
        // Swipe-to-close is only allowed on the first page
        vp.onPageScrolled { position, positionOffset, positionOffsetPixels ->
            if (position == 0) {
                activity.swipeAnyWhere = true
                if (activity.lastPix == 0 && positionOffsetPixels == 0) {
                    activity.swipeAnyWhere = true
                }
            } else {
                activity.swipeAnyWhere = false
            }
            // Keeps the latest pixel offset on the activity for the next callback.
            activity.lastPix = positionOffsetPixels
        }
    }
}
