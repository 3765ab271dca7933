/*
 * Click handler that takes a view and does nothing with it.
 */
package com.first.chujiayoupin.module.my.ui

import android.view.View

@Suppress("LocalVariableName")
internal object NewMyViewNoOpClick : Function1<View, Unit> {
    override fun invoke(it: View) {
    }
}
