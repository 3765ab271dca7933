/*
 * Anko DSL builders that add a FlowLayoutCompat to any ViewManager, with an optional theme and
 * init block.
 */
package com.norvoro.external

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.flowLayoutCompat(theme: Int = 0) = flowLayoutCompat(theme) {}
inline fun ViewManager.flowLayoutCompat(theme: Int = 0, init: FlowLayoutCompat.() -> Unit) =
    ankoView({ ctx: Context ->
        val it = ctx
        FlowLayoutCompat(it)
    }, theme, init)
