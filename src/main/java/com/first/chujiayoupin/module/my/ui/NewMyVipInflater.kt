/*
 * Supplies the view factory for the VIP item by inflating the item_new_my_gold_vip layout, with
 * the adapter argument unused.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate

internal object NewMyVipInflater : (DazzleAdapter, Context) -> View {
    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        return context.inflate { R.layout.item_new_my_gold_vip }
    }
}
