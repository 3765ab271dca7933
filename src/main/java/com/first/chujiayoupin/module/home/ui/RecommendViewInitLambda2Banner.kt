/*
 * Binds a Home4 entry to a banner view, but only while the entry's isNotify flag is set. It then
 * loads the image named by data.data with the become_shopkeeper mipmap as placeholder and hands
 * clicks to RecommendViewInitLambda2BannerClick.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home4
import org.jetbrains.anko.sdk25.coroutines.onClick

internal class RecommendViewInitLambda2Banner(
    private val outer: RecommendViewInitLambda2
) : (DazzleAdapter, View, Int, Home4) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home4) {
        if (data.isNotify) {
            val recommendView = outer.recommendView
            item.loadImageRes(data.data, 0, R.mipmap.become_shopkeeper)
            item.onClick { RecommendViewInitLambda2BannerClick(recommendView)(this, it) }
            // Clearing the flag makes later rebinds of this entry skip reloading and re-attaching
            // the click handler until something sets isNotify again.
            data.isNotify = false
        }
    }
}
