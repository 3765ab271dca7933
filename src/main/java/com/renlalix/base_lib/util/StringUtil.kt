package com.renlalix.base_lib.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object StringUtil {
    /** text with every occurrence of keyword in color, e.g. a search word in a result title. */
    fun getSpannableTextColor(text: String?, keyword: String?, color: Int): SpannableString {
        val spannable = SpannableString(text ?: "")
        if (keyword.isNullOrEmpty()) return spannable
        var start = spannable.indexOf(keyword!!)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = spannable.indexOf(keyword, start + keyword.length)
        }
        return spannable
    }
}
