// Stand-in for Anko's view helpers (org.jetbrains.anko, not served by any registry): typed
// lookups, child iteration and write-only view properties. Reading a property whose callers only
// set it throws, as there is nothing to read back.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

/** The view with [id] under this one; throws when there is none. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** The view with [id] in this activity's window; throws when there is none. */
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** The view with [id] under this one, or null. */
inline fun <reified T : View> View.findOptional(id: Int): T? = findViewById<View>(id) as? T

inline fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)

var ImageView.imageBitmap: Bitmap?
    get() = noGetter()
    set(value) = setImageBitmap(value)

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundColor: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var TextView.singleLine: Boolean
    get() = noGetter()
    set(value) = setSingleLine(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)
