package com.renlalix.base_lib.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * A list row of two children: the content, as wide as the row, and a menu (a delete button) laid
 * out to its right. Swiping the row left reveals the menu; the list's OnSwipeItemTouchListener
 * does the swiping.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface OnMItemClickListener {
        fun onItemClick()
    }

    val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /** A tap on the content closes an open row, else it is the row's click. */
    fun setItemsClickListener(listener: OnMItemClickListener) {
        getChildAt(0).setOnClickListener { if (scrollX != 0) close() else listener.onItemClick() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        if (childCount > 1) {
            val menu = getChildAt(1)
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.layoutParams.width),
                MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), content.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        getChildAt(0).layout(0, 0, width, b - t)
        if (childCount > 1) getChildAt(1).layout(width, 0, width + menuWidth, b - t)
    }

    /**
     * Set on the RecyclerView of the rows: a sideways drag on a row moves it, and on release it
     * snaps open past half the menu width, else closed. A touch down closes the other open rows.
     */
    open class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val slop = ViewConfiguration.get(context).scaledTouchSlop
        private var item: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var startScroll = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val touched = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    (0 until rv.childCount).map { rv.getChildAt(it) }
                        .filter { it is SwipeItemLayout && it !== touched }
                        .forEach { (it as SwipeItemLayout).close() }
                    item = touched
                    downX = e.x
                    downY = e.y
                    startScroll = touched?.scrollX ?: 0
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(e.x - downX)
                    if (item != null && dx > slop && dx > Math.abs(e.y - downY)) dragging = true
                }
            }
            return dragging
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = item ?: return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE ->
                    item.scrollTo(Math.min(item.menuWidth, Math.max(0, (startScroll + downX - e.x).toInt())), 0)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (item.scrollX > item.menuWidth / 2) item.open() else item.close()
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}
