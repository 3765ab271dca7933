/*
 * Supplies a view factory for a DazzleAdapter: each call inflates item_new_my_title from the given
 * context and does not use the adapter.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate

object TitleViewCreator : (DazzleAdapter, Context) -> View {
    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        return context.inflate<View> { R.layout.item_new_my_title }
    }
}
