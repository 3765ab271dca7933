/*
 * Serves pager pages directly from activity.itemView. The count is the list's size, and each
 * page's key object is the item's own view. That is why isViewFromObject only compares the view
 * with the object.
 */
package com.first.chujiayoupin.module.home.include

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity

class HGoodsPagerAdapter(private val activity:HelpGoodsDetailActivity) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return activity.itemView.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The list must still hold an item at this position when the page is destroyed.
        container.removeView(activity.itemView[position].view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(activity.itemView[position].view)
        return activity.itemView[position].view?: throw NullPointerException()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Page 0 is titled "goods"; every other position is titled "details".
        return if (position == 0) "商品" else "详情"
    }
}
