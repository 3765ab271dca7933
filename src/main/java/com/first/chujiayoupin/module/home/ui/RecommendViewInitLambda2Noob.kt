/*
 * Binds a Home3 entry through initNoob on the recommend view, passing the data and item view. It
 * runs only while isNotify is set and clears that flag afterwards.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.model.Home3
import com.first.chujiayoupin.module.home.include.initNoob

internal class RecommendViewInitLambda2Noob(
    private val outer: RecommendViewInitLambda2
) : (DazzleAdapter, View, Int, Home3) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home3) {
        if (data.isNotify) {
            outer.recommendView.initNoob(data, item)
            data.isNotify = false
        }
    }
}
