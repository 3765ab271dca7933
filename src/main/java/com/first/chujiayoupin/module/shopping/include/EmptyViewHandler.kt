/*
 * A callback that accepts any View and does nothing with it.
 */
package com.first.chujiayoupin.module.shopping.include

import android.view.View

private object EmptyViewHandler : (View) -> Unit {
    override fun invoke(view: View) {

    }
}
