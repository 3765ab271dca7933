/*
 * Creates the open-member row's view by inflating its layout with the given context. The adapter
 * argument is not read.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate

object NewMyViewInitViewItem9 : ((DazzleAdapter, Context) -> View) {
    override fun invoke(mAdapter: DazzleAdapter, context: Context) =
        inflate(context) {
            R.layout.item_new_open_member
        }
}
