/*
 * Builds the noob view for a DazzleAdapter by passing the HomeNoobLayout object to the context's
 * inflate extension.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

object HomeNoobViewCreator : (DazzleAdapter, Context) -> View {

    override fun invoke(adapter: DazzleAdapter, context: Context): View =
        context.inflate(HomeNoobLayout)
}
