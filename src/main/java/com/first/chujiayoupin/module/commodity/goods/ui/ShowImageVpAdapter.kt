/*
 * Pages a fixed list of image views, matching each URL to its view by list position. The page
 * count comes from the photo list alone. instantiateItem returns the ImageView itself, which
 * isViewFromObject then matches by equality.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renlalix.base_lib.img.loadImageRes

class MyVpAdapter (private val listPhoto: ArrayList<ImageView>, private val listUrl: ArrayList<String>): PagerAdapter(){

    override fun getCount(): Int {
        return listPhoto.size
    }

    override fun isViewFromObject( view: View,  `object`: Any): Boolean {
        return view== `object`
    }

    /**
     * Takes out the same list view that instantiateItem added for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`:Any) {
        container.removeView(listPhoto[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = listPhoto[position]

        // 仅前五张加载图片
        when (position) {
            // listUrl needs an entry for each loaded position below the page count, or this lookup
            // throws.
            0 -> imageView.loadImageRes(listUrl[position])
            1 -> imageView.loadImageRes(listUrl[position])
            2 -> imageView.loadImageRes(listUrl[position])
            3 -> imageView.loadImageRes(listUrl[position])
            4 -> imageView.loadImageRes(listUrl[position])
        }
        container.addView(imageView,0)
        return imageView
    }


}
