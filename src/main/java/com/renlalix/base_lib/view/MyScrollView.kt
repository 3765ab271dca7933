/*
 * Passes each vertical scroll change of the view to at most one listener, giving only the new top
 * offset and dropping the horizontal and previous offsets.
 */
package com.renlalix.base_lib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that reports each new scroll position to its OnScrollListener. */
class MyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScroll(scrollY: Int)
    }

    /**
     * Only one listener is kept: setting another replaces it, and until one is set no scroll is
     * reported.
     */
    private var listener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // t is the new scrollY in pixels, reported after the base class has handled the change.
        listener?.onScroll(t)
    }
}
