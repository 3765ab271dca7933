/*
 * Binds one recommended-goods item view from a RecommendData. It sets mirrored side margins, then
 * fills in the price, name, description and image. It shows a status label for delisted or
 * sold-out goods and up to three price tags. On click it stores the goods id in Cache and opens
 * GoodsActivity. The side of the margins comes from data.index, not from the adapter index
 * parameter.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

internal object RecommendBinder : (DazzleAdapter, View, Int, RecommendData) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: RecommendData) {
        // Even data.index gets 30dp on the left and 10dp on the right; odd gets the mirror. For
        // example, index 0 gives 30/10 and index 3 gives 10/30.
        if (data.index % 2 == 0) {
            item.layoutParams = RecyclerView.LayoutParams(matchParent, item.context.dip(510))
                .apply {

                    leftMargin = item.context.dip(30)
                    rightMargin = item.context.dip(10)
                }

        } else {
            item.layoutParams = RecyclerView.LayoutParams(matchParent, item.context.dip(510))

                .apply {
                    leftMargin = item.context.dip(10)
                    rightMargin = item.context.dip(30)
                }
        }
        item.findViewById<TextView>(R.id.tv_price).text = "¥" + to2Double(data.recommendData.price)
        item.findViewById<TextView>(R.id.tv_name).text = data.recommendData.name
        item.findViewById<TextView>(R.id.tv_desc).text = data.recommendData.description
        // The description view is hidden whenever isNotNull reports false for the description.
        item.findViewById<TextView>(R.id.tv_desc).setShow((data.recommendData.description.isNotNull()))

        item.findViewById<ImageView>(R.id.goods_pic).loadImageRes(data.recommendData.imgUrl)


        // The label shows if either condition holds. When an item is both hidden and out of stock,
        // the check below picks the delisted text over the sold-out text.
        item.findViewById<TextView>(R.id.sell_out).setShow(data.recommendData.totalStock == 0 || !data.recommendData.isDisplay)
        if (!data.recommendData.isDisplay) {
            item.findViewById<TextView>(R.id.sell_out).text = "已下架"
        } else if (data.recommendData.totalStock == 0) {
            item.findViewById<TextView>(R.id.sell_out).text = "已售罄"
        }

        // With no tags the whole tag container is hidden, so the size-0 branch below leaves the
        // text views untouched.
        item.findViewById<FlowLayoutCompat>(R.id.fl_heard2).setShow(data.recommendData.priceTags.isNotEmpty())
        when (data.recommendData.priceTags.size) {
            0 -> {
            }
            1 -> {

                item.findViewById<TextView>(R.id.textview1).text = data.recommendData.priceTags[0]
                item.findViewById<TextView>(R.id.textview1).visibility = View.VISIBLE
                // Unused tag views are set to GONE so that tags from an earlier bind of the same
                // view don't stay visible.
                item.findViewById<TextView>(R.id.textview2).visibility = View.GONE
                item.findViewById<TextView>(R.id.textview3).visibility = View.GONE
            }
            2 -> {

                item.findViewById<TextView>(R.id.textview1).text = data.recommendData.priceTags[0]
                item.findViewById<TextView>(R.id.textview2).text = data.recommendData.priceTags[1]
                item.findViewById<TextView>(R.id.textview1).visibility = View.VISIBLE
                item.findViewById<TextView>(R.id.textview2).visibility = View.VISIBLE
                item.findViewById<TextView>(R.id.textview3).visibility = View.GONE
            }
            // three or more tags: only the first three are shown
            data.recommendData.priceTags.size -> {

                // This branch's condition is the subject itself, so it matches every size left
                // after 0, 1 and 2.
                item.findViewById<TextView>(R.id.textview1).text = data.recommendData.priceTags[0]
                item.findViewById<TextView>(R.id.textview2).text = data.recommendData.priceTags[1]
                item.findViewById<TextView>(R.id.textview3).text = data.recommendData.priceTags[2]
                item.findViewById<TextView>(R.id.textview1).visibility = View.VISIBLE
                item.findViewById<TextView>(R.id.textview2).visibility = View.VISIBLE
                item.findViewById<TextView>(R.id.textview3).visibility = View.VISIBLE
            }
        }
        item.onClick {
            // With no current activity, the click does nothing.
            BApplication.currentActivity?.apply {
                // A null id skips the cache write, but GoodsActivity is still started.
                data.recommendData.id?.let {
                    // Inside apply, javaClass is the current activity's class. The key is that
                    // class name, then "to", then GoodsActivity's class name, then "-data".
                    Cache.putCache(javaClass.name + "to" + GoodsActivity::class.java.name + "-data", it)
                }
                // The intent carries no extras; the id reaches GoodsActivity only through Cache.
                startActivity(Intent(this, GoodsActivity::class.java))
            }

        }
    }
}
