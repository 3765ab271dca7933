package com.first.chujiayoupin.external

import android.content.Context
import android.widget.ImageView

/**
 * One picture of ShowImageDialog, fitted to the page; a tap on it calls BackOnlick (the dialog
 * closes).
 */
class ImageControl(context: Context, val callOnClick: CallOnClick) : ImageView(context) {

    interface CallOnClick {
        fun BackOnlick()
    }

    init {
        scaleType = ScaleType.FIT_CENTER
        setOnClickListener { callOnClick.BackOnlick() }
    }
}
