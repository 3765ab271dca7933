/*
 * Creates the view for a service cell by inflating the item_new_my_service layout from the given
 * context.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View

import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate

internal object NewMyServiceItemCreator : (DazzleAdapter, Context) -> View {
    override fun invoke(p1: DazzleAdapter, p2: Context): View {

        return p2.inflate { R.layout.item_new_my_service }
    }
}
