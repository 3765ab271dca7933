package com.renlalix.base_lib.external

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tab titles, the selected one in red. Joined to a ViewPager (attachView: one tab a page)
 * or to a vertical list (setMap2height + attachVerView: a tab jumps to its list position).
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    private val tabs = LinearLayout(context)
    private var selected = 0
    /** What a tap on tab i does. */
    private var onTab: (Int) -> Unit = {}
    /** The list position of each tab, for attachVerView. */
    private var positions: List<Int> = emptyList()
    private var listView: RecyclerView? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabs)
    }

    /** The tab titles; setting it (even to itself) rebuilds the tabs. */
    var list: MutableList<String> = ArrayList()
        set(value) {
            field = value
            build()
        }

    private fun build() {
        tabs.removeAllViews()
        val pad = (12 * resources.displayMetrics.density).toInt()
        list.forEachIndexed { i, title ->
            tabs.addView(TextView(context).apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                setOnClickListener { onTab(i) }
            })
        }
        select(Math.min(selected, Math.max(list.size - 1, 0)))
    }

    private fun select(index: Int) {
        selected = index
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#eb7a7a") else Color.parseColor("#333333"))
        }
        tabs.getChildAt(index)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }

    /** One tab a page: a tap turns the pager, turning the pager selects the tab. */
    fun attachView(pager: ViewPager) {
        onTab = { pager.currentItem = it }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(pager.currentItem)
    }

    /** The tabs are the keys of map, each leading to the list position that is its value. */
    fun setMap2height(map: Map<String, Int>) {
        positions = map.values.toList()
        list = map.keys.toMutableList()
    }

    /**
     * Joins the tabs to a vertical list: a tap scrolls the list so the tab's position is at the
     * top, and scrolling selects the last tab whose position is at or above the top.
     */
    fun attachVerView(rv: RecyclerView) {
        onTab = { (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(positions[it], 0) }
        listView?.removeOnScrollListener(scroll)
        listView = rv
        rv.addOnScrollListener(scroll)
    }

    private val scroll = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val top = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val index = positions.indexOfLast { it <= top }
            if (index >= 0 && index != selected) select(index)
        }
    }
}
