/*
 * A no-op callback: invoking it with any View does nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

internal object ReducePriceDetailsActivityInitView2View : (View) -> Unit {
    override fun invoke(view: View) {
    }

}
