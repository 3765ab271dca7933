/*
 * Builds a view by passing HomeAddOnItemLayoutAction, the home_add_on_item layout id, to the
 * context's inflate helper; the adapter is not read.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View

import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

internal object HomeAddOnItemInflaterAction :
        (DazzleAdapter, Context) -> View {
    override fun invoke(adapter: DazzleAdapter, context: Context): View = context.inflate(HomeAddOnItemLayoutAction)
}
