/*
 * Builds a FlowLayout in the receiver's context, optionally themed, runs the caller's setup block
 * on it, then adds it to the receiver and returns it.
 */
package com.norvoro.external

import android.content.Context
import android.view.View
import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

fun ViewManager.flowLayout(theme: Int = 0) = flowLayout(theme) { }
inline fun ViewManager.flowLayout(theme: Int = 0, init: FlowLayout.() -> Unit): FlowLayout {
    val ctx: Context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme)
    val view: View = FlowLayout(ctx)
    (view as FlowLayout).init()
    AnkoInternals.addView(this, view)
    return view
}
