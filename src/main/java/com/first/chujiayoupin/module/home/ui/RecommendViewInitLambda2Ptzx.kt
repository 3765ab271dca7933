/*
 * Binds a Home2 entry through initPtzx with the data and item view, guarded by isNotify. The flag
 * is reset after one run so later rebinds skip it.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.model.Home2
import com.first.chujiayoupin.module.home.include.initPtzx

internal class RecommendViewInitLambda2Ptzx(
    private val outer: RecommendViewInitLambda2
) : (DazzleAdapter, View, Int, Home2) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home2) {
        if (data.isNotify) {
            outer.recommendView.initPtzx(data, item)
            data.isNotify = false
        }
    }
}
