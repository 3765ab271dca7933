// Stand-in for the layout helpers of the com.ppx.kotlin utility library (not served by any
// registry): inflate a layout whose id a small function supplies.
package com.ppx.kotlin.utils.inject

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** Inflates the layout [layout] names, without a parent, e.g. `context.inflate { R.layout.x }`. */
fun Context.inflate(layout: () -> Int): View = LayoutInflater.from(this).inflate(layout(), null)

/** The same, typed by the caller: `context.inflate<View> { R.layout.x }`. */
@Suppress("UNCHECKED_CAST")
@JvmName("inflateTyped")
fun <T : View> Context.inflate(layout: () -> Int): T = inflate(layout) as T

/** The same with the context as argument: `inflate(context) { R.layout.x }`. */
@JvmName("inflateIn")
fun inflate(context: Context, layout: () -> Int): View = context.inflate(layout)
