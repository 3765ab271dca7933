/*
 * Suspending hook that takes an optional view and returns without acting.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.loadNewShareDone(view:View?) {
}
