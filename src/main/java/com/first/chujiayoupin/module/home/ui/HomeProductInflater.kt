/*
 * Builds the view for HomePager2 category cells by inflating homepager_product; the adapter
 * argument is not used.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate

object HomeProductInflater : (DazzleAdapter, Context) -> View{
    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        return inflate(context) {R.layout.homepager_product}
    }
}
