/*
 * Styles a sort header from the integer list data.data and wires its click handlers. Slot 0 picks
 * the sales label colour. Slot 1 picks the price colour and which arrow is highlighted. An
 * optional slot 2 picks the colour of the "new" label. The list's size then decides whether that
 * label shows and which filter objects its taps build, each given this binder and the same data.
 * The parent property only exposes the object the binder was built with.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomePager3

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

internal class HomePager3ItemBinder(private val outer: HomePageInitLambda) :
    (DazzleAdapter, View, Int, HomePager3) -> Unit {
    /**
     * Returns the constructor's outer object unchanged.
     */
    val parent: HomePageInitLambda get() = outer

    override fun invoke(adapter: DazzleAdapter, v: View, index: Int, data: HomePager3) {
        // Slots 0 and 1 are read with no size check, so the list needs at least two entries or the
        // bind throws IndexOutOfBoundsException.
        if (data.data[0] == 1) {
            v.findViewById<TextView>(R.id.tv_xl).textColorResource = R.color.ed7d
        } else {
            v.findViewById<TextView>(R.id.tv_xl).textColorResource = R.color.c666
        }
        // A value other than 0, 1 or 2 leaves the price text and both arrows as the reused view
        // last had them.
        if (data.data[1] == 0) {
            v.findViewById<TextView>(R.id.tv_price).textColorResource = R.color.c666
            v.findViewById<ImageView>(R.id.iv_up).imageResource = R.mipmap.comm_up_price
            v.findViewById<ImageView>(R.id.iv_down).imageResource = R.mipmap.comm_down_price
        } else if (data.data[1] == 1) {
            // State 1 highlights the down arrow and state 2 the up arrow, and the price text turns
            // ed7d in both.
            v.findViewById<TextView>(R.id.tv_price).textColorResource = R.color.ed7d
            v.findViewById<ImageView>(R.id.iv_up).imageResource = R.mipmap.comm_up_price
            v.findViewById<ImageView>(R.id.iv_down)
                .imageResource = R.mipmap.comm_down_select_price
        } else if (data.data[1] == 2) {
            v.findViewById<TextView>(R.id.tv_price).textColorResource = R.color.ed7d
            v.findViewById<ImageView>(R.id.iv_up)
                .imageResource = R.mipmap.comm_up_select_price
            v.findViewById<ImageView>(R.id.iv_down).imageResource = R.mipmap.comm_down_price
        }
        // The guard keeps a two-entry list from reading a third slot.
        if (data.data.size > 2) {
            if (data.data[2] == 1) {
                v.findViewById<TextView>(R.id.tv_new).textColorResource = R.color.ed7d
            } else {
                v.findViewById<TextView>(R.id.tv_new).textColorResource = R.color.c666
            }
        }
        // Click handlers are bound only for sizes 2 and 3; other sizes get none. The filters
        // cycle the price sort 0 -> 1 (low to high) -> 2 (high to low) -> 1.
        when (data.data.size) {
            2 -> {
                // With two entries the "new" label is hidden and gets no click handler.
                v.findViewById<TextView>(R.id.tv_new).setShow(false)
                v.findViewById<TextView>(R.id.tv_xl).onClick { CategorySalesFilter(this@HomePager3ItemBinder, data)(this, it) }
                v.findViewById<LinearLayout>(R.id.ll_price_sort).onClick { CategoryPriceFilter(this@HomePager3ItemBinder, data)(this, it) }
            }
            3 -> {
                v.findViewById<TextView>(R.id.tv_new).setShow(true)
                v.findViewById<TextView>(R.id.tv_new).onClick { CategoryTimeFilter(this@HomePager3ItemBinder, data)(this, it) }
                v.findViewById<TextView>(R.id.tv_xl).onClick { CategorySalesAltFilter(this@HomePager3ItemBinder, data)(this, it) }
                v.findViewById<LinearLayout>(R.id.ll_price_sort).onClick { CategoryPriceAltFilter(this@HomePager3ItemBinder, data)(this, it) }
            }
        }
    }
}
