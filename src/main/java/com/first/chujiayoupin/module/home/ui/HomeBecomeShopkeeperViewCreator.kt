/*
 * Builds the become-shopkeeper view for a DazzleAdapter by passing the layout object, not a raw
 * ID, to the context's inflate extension.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

object HomeBecomeShopkeeperViewCreator : (DazzleAdapter, Context) -> View {

    override fun invoke(adapter: DazzleAdapter, context: Context): View =
        context.inflate(HomeBecomeShopkeeperLayout)
}
