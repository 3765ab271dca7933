/*
 * Creates the item view for the fast-entry row by inflating a fixed layout resource. It then runs
 * initFastIn on the new view so it is populated before any bind call.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.module.home.include.initFastIn
import com.ppx.kotlin.utils.inject.inflate

internal class RecommendViewInitLambda2Inflate(
    private val outer: RecommendViewInitLambda2
) : (DazzleAdapter, Context) -> View {

    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        val view = context.inflate { 0x7f0c026d }
        // Population happens at creation, and RecommendViewInitLambda2FastIn repeats it on bind
        // only while isNotify is set.
        outer.recommendView.initFastIn(view)
        return view
    }
}
