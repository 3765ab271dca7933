/*
 * Returns a click handler that opens the comment list activity for the current product, passing
 * the product id through the cache.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity
import kotlinx.coroutines.experimental.CoroutineScope

internal fun GoodsLeft.commentListAction(v: View): suspend CoroutineScope.(View) -> Unit =
    {
        // Only open the comment list when the goods already has comments
        if (v.findViewById<TextView>(R.id.tv_hpl).text != "暂无评价") {
            // The cache key joins this class's name, "to", the activity's class name and "-data".
            // When the product or its id is null nothing is cached, but the activity still starts.
            model?.product?.id?.let { Cache.putCache(this@commentListAction.javaClass.name + "to" + GoodsCommentListActivity::class.java.name + "-data", it) }
            context.startActivity(
                Intent(
                    context,
                    GoodsCommentListActivity::class.java
                )
            )
        }
    }
