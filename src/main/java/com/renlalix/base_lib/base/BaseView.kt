package com.renlalix.base_lib.base

import android.content.Context
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A part of a screen that owns a view without being one: initView builds the view through
 * initContentView, initData loads what it shows. Both run when the view is first asked for
 * (getView / view), after the subclass has been constructed. onDestroy runs when the view leaves
 * its window (its dialog or popup closed, its screen gone).
 */
abstract class BaseView(val context: Context) {

    /** The view initContentView inflated; null until the first getView. */
    @JvmField
    var v: View? = null

    abstract fun initView()

    abstract fun initData()

    /** Hook for a part shown again; the base does nothing. */
    open fun onShow() {
    }

    open fun onDestroy() {
    }

    @JvmName("v")
    fun getV(): View? = v

    fun getView(): View {
        if (v == null) {
            initView()
            v!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                }

                override fun onViewDetachedFromWindow(view: View) = onDestroy()
            })
            initData()
        }
        return v!!
    }

    @get:JvmName("view")
    val view: View
        get() = getView()

    /** Inflates layout as this part's view, then runs init on it (as receiver and argument). */
    fun initContentView(@LayoutRes layout: Int, init: View.(View) -> Unit = {}) {
        // A parent for the inflation keeps the root's layout_width/height.
        val view = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)
        v = view
        view.init(view)
    }
}
