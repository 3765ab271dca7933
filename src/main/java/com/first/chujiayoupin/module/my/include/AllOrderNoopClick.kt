/*
 * A shared click handler that ignores every view passed to it.
 */
package com.first.chujiayoupin.module.my.include

import android.view.View

internal object AllOrderNoopClick : (View) -> Unit {
    override fun invoke(it: View) {}
}
