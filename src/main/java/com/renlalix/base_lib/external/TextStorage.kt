package com.renlalix.base_lib.external

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

/**
 * Builds a styled text piece by piece: TextStorage().addText("¥", 24, "#ec7676").addText(price).spb
 */
class TextStorage {

    val spb = SpannableStringBuilder()

    /**
     * Appends text (nothing for null) in size px and color ("#rrggbb"; textColor is the same);
     * a size of 0 or less and a null colour keep the view's own. With click, a tap on the piece
     * calls it (when the TextView has a LinkMovementMethod).
     */
    fun addText(text: CharSequence?, size: Int = 0, color: String? = null, textColor: String? = null, click: (() -> Unit)? = null): TextStorage {
        if (text == null) return this
        val start = spb.length
        spb.append(text)
        if (size > 0) spb.setSpan(AbsoluteSizeSpan(size), start, spb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (color ?: textColor)?.let {
            spb.setSpan(ForegroundColorSpan(Color.parseColor(it)), start, spb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (click != null) spb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = click()
        }, start, spb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
