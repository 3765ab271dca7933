/*
 * Supplies a DazzleAdapter with the view from a PtzxView built on the given context, making a new
 * PtzxView on each call.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter

object PtzxViewCreator : (DazzleAdapter, Context) -> View {

    override fun invoke(adapter: DazzleAdapter, context: Context): View =
        PtzxView(context).getView()
}
