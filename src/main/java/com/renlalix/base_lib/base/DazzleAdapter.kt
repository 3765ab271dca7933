package com.renlalix.base_lib.base

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An adapter over items of several classes. Each class is registered in _createViews with the
 * function that makes its row view and the one that binds an item to it; its index there is the
 * view type. line gives the grid columns a class spans (the whole row when absent).
 */
class DazzleAdapter(private val recycler: RecyclerView) : BpAdapter<Any?>() {

    /** The item nullView shows when a list is empty: a text under an image. */
    data class NullDataItem(val text: String, @DrawableRes val imgRes: Int)

    val line: MutableMap<Class<*>, Int> = HashMap()

    val _createViews = LinkedHashMap<Class<*>, Pair<(DazzleAdapter.(Context) -> View)?, (DazzleAdapter.(View, Int, Nothing) -> Unit)?>>()

    /** A vertical grid of spanCount columns; each item spans line[its class] of them. */
    fun vertical(spanCount: Int = 1) {
        recycler.layoutManager = GridLayoutManager(recycler.context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    line[_createViews.keys.elementAtOrNull(getItemViewType(position))] ?: spanCount
            }
        }
    }

    /** Registers the row view maker and binder of the items of class T. */
    inline fun <reified T> createView(init: ItemView<T>.() -> Unit) {
        val item = ItemView<T>().apply(init)
        _createViews[T::class.java] = Pair(item.creator, item.binder)
    }

    class ItemView<T> {
        var creator: (DazzleAdapter.(Context) -> View)? = null
        var binder: (DazzleAdapter.(View, Int, T) -> Unit)? = null

        fun create(create: DazzleAdapter.(Context) -> View) {
            creator = create
        }

        fun bind(bind: DazzleAdapter.(View, Int, T) -> Unit) {
            binder = bind
        }
    }

    /** Registers the row of NullDataItem: its image with its text below, centred. */
    fun nullView() {
        createView<NullDataItem> {
            create {
                LinearLayout(it).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    val pad = (40 * resources.displayMetrics.density).toInt()
                    setPadding(pad, pad, pad, pad)
                    addView(ImageView(it))
                    addView(TextView(it).apply { gravity = Gravity.CENTER })
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
            bind { v, _, data ->
                ((v as LinearLayout).getChildAt(0) as ImageView).setImageResource(data.imgRes)
                (v.getChildAt(1) as TextView).text = data.text
            }
        }
    }

    /**
     * The index in _createViews of the item's class, or else of the first class it belongs to; an
     * item of no registered class (a placeholder, such as "") is an empty row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        val keys = _createViews.keys.toList()
        val index = keys.indexOfFirst { it == item?.javaClass }
        val type = if (index >= 0) index else keys.indexOfFirst { it.isInstance(item) }
        return if (type >= 0) type else Int.MAX_VALUE
    }

    override fun getView(context: Context, type: Int): View = _createViews.values.elementAtOrNull(type)?.first?.invoke(this, context) ?: View(context)

    @Suppress("UNCHECKED_CAST")
    override fun onNotify(v: View, index: Int, data: Any?) {
        (_createViews.values.elementAtOrNull(getItemViewType(index))?.second as (DazzleAdapter.(View, Int, Any?) -> Unit)?)?.invoke(this, v, index, data)
    }
}

/** Sets a DazzleAdapter on this list, set up by init. */
fun RecyclerView.dazzle(init: DazzleAdapter.() -> Unit) {
    val dazzle = DazzleAdapter(this)
    adapter = dazzle
    dazzle.init()
}

/** Shows one NullDataItem(text, imgRes) as the whole content (the adapter must be a dazzle with nullView). */
fun <T : RecyclerView> T.nullView(text: String, @DrawableRes imgRes: Int): T {
    toBpAdapter().notifyDataSetChanged(listOf(DazzleAdapter.NullDataItem(text, imgRes)))
    return this
}
