/*
 * Row view factory for a DazzleAdapter: it ignores the adapter and inflates the layout id from
 * NewMyViewItemLayout with the given context.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View

import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

@Suppress("LocalVariableName")
internal object NewMyViewItemFactory : Function2<DazzleAdapter, Context, View> {
    override fun invoke(adapter: DazzleAdapter, _context: Context): View =
        _context.inflate(NewMyViewItemLayout)
}
