package com.renlalix.base_lib.view

import android.content.Context
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/** Shows the view (VISIBLE) or takes it out of the layout (GONE). */
infix fun View.setShow(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("setShowOf")
fun setShow(view: View, show: Boolean) = view.setShow(show)

fun View.getShow(): Boolean = visibility == View.VISIBLE

/** The same switch as setShow / getShow, as a property. */
var View.isShow: Boolean
    get() = getShow()
    @JvmName("setIsShow") set(value) = setShow(value)

var View.show: Boolean
    @JvmName("showing") get() = getShow()
    @JvmName("setShowing") set(value) = setShow(value)

fun Context.getAColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@JvmName("getAColorOf")
fun getAColor(context: Context, @ColorRes id: Int): Int = context.getAColor(id)

/** Draws a line through the text (a struck-out price). */
fun TextView.strike() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/** Puts the yuan sign before the text the view holds. */
fun TextView.rmb() {
    text = "¥$text"
}

/** Screen width and height in px. */
val Context.width: Int
    @JvmName("screenWidth") get() = resources.displayMetrics.widthPixels

val Context.height: Int
    @JvmName("screenHeight") get() = resources.displayMetrics.heightPixels

fun Context.getWidth(): Int = width

fun Context.getHeight(): Int = height

@JvmName("widthOf")
fun getWidth(context: Context): Int = context.width

@JvmName("heightOf")
fun getHeight(context: Context): Int = context.height

/** Calls call with the whole text after each change. */
fun TextView.onInputChange(call: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            call(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}
