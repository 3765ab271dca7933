/*
 * A no-op callback: invoking it with any AppCompatDialog does nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v7.app.AppCompatDialog

internal object ReducePriceDetailsActivityInitView2Dialog : (AppCompatDialog) -> Unit {
    override fun invoke(dialog: AppCompatDialog) {
    }

}
