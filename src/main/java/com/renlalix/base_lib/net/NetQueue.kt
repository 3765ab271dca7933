package com.renlalix.base_lib.net

import android.content.Context
import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.event.unRegister
import org.greenrobot.eventbus.Subscribe

/**
 * Runs steps one after another on the service clazz, under the loading dialog. A step that sends
 * a callNext waits for its answer: the next step starts once that success handler has run, with
 * it.last = that answer (the first step gets Next(null)). A step without callNext goes straight
 * on. The dialog closes when the last callNext succeeds or any fails; a last step without
 * callNext closes it itself.
 */
fun <T> netQueue(clazz: Class<T>, vararg steps: T.(Next) -> Unit) =
        NetQueue(load(clazz), steps.toList(), frontActivity()).start()

fun <T> netQueue(clazz: Class<T>, step: T.(Next) -> Unit) = netQueue(clazz, *arrayOf(step))

/** The dialog shows on context when it is one of the app's screens. */
fun <T> netQueue(context: Context, clazz: Class<T>, vararg steps: T.(Next) -> Unit) =
        NetQueue(load(clazz), steps.toList(), context as? BaseActivity ?: frontActivity()).start()

inline fun <reified T> netQueue(vararg steps: T.(Next) -> Unit) = netQueue(T::class.java, *steps)

internal class NetQueue<T>(private val api: T, private val steps: List<T.(Next) -> Unit>, private val owner: BaseActivity?) {
    private var index = 0
    /** Set by a callNext sent while a step runs. */
    internal var pending = false
    /** The answer whose Next starts the next step. */
    internal var awaiting: Any? = null

    fun start() {
        owner?.showDialog()
        register()
        run(Next(null))
    }

    private fun run(next: Next) {
        while (index < steps.size) {
            val step = steps[index++]
            pending = false
            current = this
            try {
                api.step(next)
            } finally {
                current = null
            }
            if (pending) return
        }
        unRegister()
    }

    @Subscribe
    fun onNext(next: Next) {
        if (awaiting == null || next.last !== awaiting) return
        awaiting = null
        if (index < steps.size) run(next) else stop()
    }

    internal fun stop() {
        unRegister()
        owner?.dissmissDialog()
    }

    internal companion object {
        /** The queue whose step is running (steps run on the main thread). */
        var current: NetQueue<*>? = null
    }
}
