package com.first.chujiayoupin.module.my.include

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * The ViewPager's own page views serve as the page keys, so a page's key and its view are the same
 * object.
 */
fun UpgradeVipActivity.initRcy() {

    findViewById<ViewPager>(R.id.vip_rv_vp).adapter = object : PagerAdapter() {

        /**
         * Return true if the value returned from
         * [instantiateItem] is the same object
         * as the [View] added to the [ViewPager].
         *
         * @param view   页面视图
         * @param object instantiateItem(ViewGroup container, int position) 函数所返回来的Key
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        // The page count and every position come from itemView, so its order is the page order.
        override fun getCount(): Int {
            return itemView.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(itemView[position].view)
        }

        /**
         *
         * Instantiate the [View] which should be displayed at `position`.
         *
         * @param container container: 向容器内添加一个视图用于显示
         * @param position  position: container里的位置
         *
         * @return Returns an Object representing the new page. This does not
         * need to be a View, but can be some other container of the page
         *
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //将页面视图添加到容器中去
            container.addView(itemView[position].view)
            return itemView[position].view!!
        }

        // Any position past 1 gets the third title.
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "会员专区"
                1 -> "会员礼包"
                else -> "会员权益"
            }
        }
    }

    /**
     * 设置预加载
     */
    findViewById<ViewPager>(R.id.vip_rv_vp).offscreenPageLimit = 1

    /**
     * swipeAnyWhere is only enabled while the first page is shown
     */
    findViewById<ViewPager>(R.id.vip_rv_vp).onPageChangeListener {
        // The reported position is the leftmost visible page, so swipeAnyWhere stays true while
        // dragging from page 0 and only turns false once a later page is leftmost.
        onPageScrolled { position, offset, pixels ->
            if (position == 0) {
                swipeAnyWhere = true
                if (lastPix == 0 && pixels == 0) {
                    swipeAnyWhere = true
                }
            } else {
                swipeAnyWhere = false
            }
            // Keeps this callback's pixel offset for the next one.
            lastPix = pixels
        }
    }
}
