package com.renlalix.base_lib.base

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

/** The BpAdapter set on this list, items taken as Any?. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.toBpAdapter(): BpAdapter<Any?> = adapter as BpAdapter<Any?>

/** A vertical list, or a vertical grid of spanCount columns. */
fun RecyclerView.vertical(spanCount: Int = 1) {
    layoutManager = if (spanCount > 1) GridLayoutManager(context, spanCount) else LinearLayoutManager(context)
}

fun vertical(rv: RecyclerView) = rv.vertical()

fun RecyclerView.horizontal() {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
}

/** Scrolling stops on whole items, one page at a time; a list that already pages stays as it is. */
fun RecyclerView.isPager() {
    if (onFlingListener == null) PagerSnapHelper().attachToRecyclerView(this)
}

/** A vertical grid of spanCount columns where the item at a position takes spanSize(position) of them. */
fun RecyclerView.verticalVariableMananger(spanCount: Int, spanSize: (Int) -> Int) {
    layoutManager = GridLayoutManager(context, spanCount).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = spanSize(position)
        }
    }
}

@JvmName("verticalVariableManangerOf")
fun verticalVariableMananger(rv: RecyclerView, spanCount: Int, spanSize: (Int) -> Int) = rv.verticalVariableMananger(spanCount, spanSize)
