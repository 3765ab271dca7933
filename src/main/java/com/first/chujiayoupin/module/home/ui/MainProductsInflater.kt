/*
 * Creates each main-product item view by inflating a new MainProductLayout into the given context;
 * the adapter argument is ignored.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

object MainProductsInflater : (DazzleAdapter, Context) -> View {
    override operator fun invoke(adapter: DazzleAdapter, context: Context): View {
        return context.inflate(MainProductLayout())
    }
}
