/*
 * Click handler that opens TimeLimitActivity only while the shared countdown value is positive.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

class RecommendViewInitLambda2Countdown(
    private val countdown: Ref.LongRef,
    private val recommendView: RecommendView,
    private val vs: View
) {

    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // countdown is a shared Ref.LongRef read at click time, so a value of zero or below makes
        // the click do nothing.
        if (countdown.element > 0)
            recommendView.context.startActivity(Intent(recommendView.context, TimeLimitActivity::class.java))
    }
}
