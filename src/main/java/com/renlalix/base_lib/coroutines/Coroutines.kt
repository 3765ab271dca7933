package com.renlalix.base_lib.coroutines

import android.content.Context
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.isActive
import kotlinx.coroutines.experimental.launch

/**
 * After time ms runs action off the main thread (loading, e.g. a bitmap), then finish on it.
 */
fun Context.startDelay(time: Long, action: () -> Unit, finish: () -> Unit) {
    launch(CommonPool) {
        delay(time)
        action()
        launch(UI) { finish() }
    }
}

@JvmName("startDelayOf")
fun startDelay(context: Context, time: Long, action: () -> Unit, finish: () -> Unit) = context.startDelay(time, action, finish)

/**
 * On the main thread runs call, then whileCall (which waits, e.g. delay(1000)), again and again
 * until the returned Job is cancelled.
 */
fun whileTime(call: () -> Unit, whileCall: suspend () -> Unit): Job = launch(UI) {
    while (isActive) {
        call()
        whileCall()
    }
}
