/*
 * Suspending CoroutineScope lambda taking a nullable View, whose body does nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

internal val ReducePriceDetailsActivityInitView3: suspend CoroutineScope.(View?) -> Unit = {
}
