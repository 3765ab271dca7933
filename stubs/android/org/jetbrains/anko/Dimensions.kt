// Stand-in for Anko's dimension helpers (org.jetbrains.anko, not served by any registry):
// dp values to pixels, and the layout size constants.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** [value] density-independent pixels in pixels on this context's screen. */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Int): Int = dip(value.toFloat())
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
