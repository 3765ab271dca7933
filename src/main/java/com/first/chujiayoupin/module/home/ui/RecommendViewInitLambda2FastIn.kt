/*
 * Binds a Home11 entry by running initFastIn on the recommend view for the given item view. It
 * then clears isNotify so repeated binds do nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.model.Home11
import com.first.chujiayoupin.module.home.include.initFastIn

internal class RecommendViewInitLambda2FastIn(
    private val outer: RecommendViewInitLambda2
) : (DazzleAdapter, View, Int, Home11) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home11) {
        // The isNotify check keeps initFastIn from running again on every rebind of the same
        // entry.
        if (data.isNotify) {
            outer.recommendView.initFastIn(item)
            data.isNotify = false
        }
    }
}
