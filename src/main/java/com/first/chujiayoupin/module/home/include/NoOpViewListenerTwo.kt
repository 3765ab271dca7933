/*
 * Ignores the given view and serves as an empty callback.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View

internal object NoOpViewListenerTwo : (View) -> Unit {
    override fun invoke(it: View) {}
}
