/*
 * Inflates the no-VIP list item for the adapter, taking its layout id from NewMyNoVipLayout; the
 * adapter argument goes unused.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

object NewMyNoVipInflater : (DazzleAdapter, Context) -> View {
    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        return context.inflate(NewMyNoVipLayout)
    }
}
