/*
 * Adapter for the classify tab's right list, which mixes header rows (ClassifyView1) and
 * sub-category rows (ClassifyView2) in one list. getItemViewType turns the row's class into a
 * type: 0 for the header, 1 for anything else. getView inflates the layout for that type, and
 * onNotify binds the row by its class. When the list sits in a GridLayoutManager, a span lookup
 * stretches the header across the whole grid row. setData swaps the content, and the brands it
 * stores are read only when a sub-category is tapped.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ClassifyView1
import com.first.chujiayoupin.model.ClassifyView2
import com.first.chujiayoupin.model.TinyProductBrand
import com.first.chujiayoupin.model.TinyProductCategory
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.classify_item_right.view.*
import kotlinx.android.synthetic.main.classify_right_head.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * The classify tab's right list: the category's poster and name across the grid, then its
 * sub-categories; a tap on one opens ClassifyCommActivity for it, with the brands for its drawer.
 */
class ClassifyRightAdapter(val context: Context, childs: List<TinyProductCategory>) : BpAdapter<Any>() {
    /**
     * Read inside the click listener at tap time, so brands passed to setData reach rows that were
     * bound earlier.
     */
    var brands: List<TinyProductBrand> = emptyList()

    init {
        // The constructor adds no header; only setData puts a ClassifyView1 at position 0.
        list.addAll(childs.map { ClassifyView2(it) })
    }

    /** Takes the chosen category's children, name, the brands and its poster; the caller redraws. */
    fun setData(childs: List<TinyProductCategory>, name: String, brands: List<TinyProductBrand>, posterUrl: String) {
        this.brands = brands
        // Clearing first keeps a single header: choosing two categories one after the other leaves
        // only the second one's header and children.
        list.clear()
        list.add(ClassifyView1(posterUrl, name))
        list.addAll(childs.map { ClassifyView2(it) })
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The header takes every column, e.g. 3 cells in a 3-column grid, and each
                // sub-category takes 1; with any other layout manager no lookup is set.
                override fun getSpanSize(position: Int): Int = if (list[position] is ClassifyView1) grid.spanCount else 1
            }
        }
    }

    override fun getView(context: Context, type: Int): View = when (type) {
        0 -> context.inflate { R.layout.classify_right_head }
        else -> context.inflate { R.layout.classify_item_right }
    }

    override fun onNotify(v: View, index: Int, data: Any) {
        when (data) {
            is ClassifyView1 -> {
                // The poster view is shown or hidden by posterUrl.isNotNull(); the image load runs
                // either way, with banner_pic passed as its mipmap.
                v.iv_poster.setShow(data.posterUrl.isNotNull())
                v.iv_poster.loadImageRes(data.posterUrl, mipmapId = R.mipmap.banner_pic)
                v.tv_right_posname.text = data.name
            }
            is ClassifyView2 -> {
                v.iv_product.loadImageRes(data.data.picUrl, mipmapId = R.mipmap.goods_pic)
                v.tv_product_name.text = data.data.categoryName
                // The listener is set again on every bind, so a recycled view opens the category
                // it now shows; the id travels as a string and the brands as an ArrayList.
                v.onClick {
                    context.startActivity(Intent(context, ClassifyCommActivity::class.java)
                            .putExtra("ProName", data.data.categoryName)
                            .putExtra("id", data.data.id.toString())
                            .putExtra("brand", ArrayList(brands)))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int = if (list[position] is ClassifyView1) 0 else 1
}
