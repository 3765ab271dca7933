// Stand-in for Anko's setter functions (org.jetbrains.anko, not served by any registry). The
// callers import these names; calls with the same name and arguments as a member of the view
// reach the member.
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** Sets the text colour from the colour resource [colorId]. */
fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

fun View.setBackgroundResource(resId: Int) = setBackgroundResource(resId)

fun ImageView.setImageResource(resId: Int) = setImageResource(resId)
