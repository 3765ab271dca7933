/*
 * Sets up a vertical list of group-buy offers: it sets a minimum height, then registers for
 * GroupBuyListResult.Result items a row inflater and a binder that fill in image, name, group size
 * and prices. Tapping a row or its group button stores the group size in shared preferences and
 * the ids in Cache, then opens GoodsGroupActivity. The inflater and binder share one pair in
 * _createViews, so each registration keeps the other half.
 */
package com.first.chujiayoupin.module.group.include

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GroupBuyListResult
import com.first.chujiayoupin.module.group.ui.GoodsGroupActivity
import com.first.chujiayoupin.module.group.ui.GroupListView
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_group_info.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

fun GroupListView.initRcy() {
    (v as BMPRecyclerView).apply {
        // Leaves 80dp below the current height; for example, a height of 1920px at density 3 gives
        // 1920 - 240 = 1680px.
        minimumHeight = height - context.dip(80)
        dazzle {
            vertical()
            // Inflates item_group_info for each new row of this item type.
            val create: DazzleAdapter.(Context) -> View = {
                inflate(it) {
                    R.layout.item_group_info
                }
            }
            // Register the row layout for Result items, keeping any binder already set
            line.put(GroupBuyListResult.Result::class.java, 1)
            // Replaces only the first half of the pair, so a binder stored earlier survives.
            if (_createViews.containsKey(GroupBuyListResult.Result::class.java)) {
                _createViews.put(GroupBuyListResult.Result::class.java, create to _createViews[GroupBuyListResult.Result::class.java]?.second)
            } else {
                _createViews.put(GroupBuyListResult.Result::class.java, create to null)
            }
            // Fills one row from its Result; the position argument is not used.
            val bind: DazzleAdapter.(View, Int, GroupBuyListResult.Result) -> Unit = { item, _, data ->
                item.onClick {
                    // The group size is saved as a string, e.g. a groupCount of 3 becomes "3".
                    this@initRcy.context.putSpData("groupNum", "" + data.groupCount)
                    // The key joins the runtime class name of this view, "to", the activity class
                    // name and "-data", and the value pairs groupBuyingId with id.
                    Cache.putCache(this@initRcy.javaClass.name + "to" + GoodsGroupActivity::class.java.name + "-data", data.groupBuyingId to data.id)
                    // Runs after both values are written, so they are in place when the activity
                    // is launched.
                    this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsGroupActivity::class.java))
                }
                item.iv_product_image.loadImageRes(data.imgUrl)
                item.tv_order_name.text = data.name
                item.tv_order_product_spec.text = "${data.groupCount}人团"
                item.tv_group_price.text = "¥${data.groupBuyingPrice}"
                item.tv_only_price.text = "单买价¥${data.price}"
                item.tv_order_product_count.setShow(data.isLeaderFree)
                item.tv_group.onClick {
                    // The group button repeats the row tap: same preference, same cache entry,
                    // same activity.
                    this@initRcy.context.putSpData("groupNum", "" + data.groupCount)
                    Cache.putCache(this@initRcy.javaClass.name + "to" + GoodsGroupActivity::class.java.name + "-data", data.groupBuyingId to data.id)
                    this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsGroupActivity::class.java))
                }
            }
            // Register the binder for Result items, keeping any layout already set
            if (_createViews.containsKey(GroupBuyListResult.Result::class.java)) {
                // Replaces only the second half of the pair, so the inflater set above stays.
                _createViews.put(GroupBuyListResult.Result::class.java, _createViews[GroupBuyListResult.Result::class.java]?.first to bind)
            } else {
                _createViews.put(GroupBuyListResult.Result::class.java, null to bind)
            }
            nullView()
        }
    }
}
