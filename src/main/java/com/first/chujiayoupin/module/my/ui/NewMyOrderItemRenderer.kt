/*
 * Binds one order-shortcut cell in a list adapter by filling its name, picture and count badge
 * from a NewMyModel4. A click opens a page chosen by data.index. For order entries it first caches
 * start data under a key built from the outer view's class and the target class, then starts the
 * activity. The cache write must therefore come before the start.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel4
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.ui.AfterSaleRecordActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

internal class NewMyOrderItemRenderer(private val outer: NewMyViewInitView11) : (DazzleAdapter, View, Int, NewMyModel4) -> Unit {
    override fun invoke(p1: DazzleAdapter, p2: View, index: Int, data: NewMyModel4) {
        p2.findViewById<TextView>(R.id.item_new_my_order_name).text = data.name
        p2.findViewById<ImageView>(R.id.item_new_my_order_pic).loadImage(data.picId)
        p2.findViewById<TextView>(R.id.item_new_my_order_num).text = data.num.toString()
        // The count label is hidden when num is zero or negative, so a cell with num 0 shows only
        // its name and picture.
        p2.findViewById<TextView>(R.id.item_new_my_order_num).setShow(data.num > 0)
        p2.onClick {
            // Indices 0 to 3 map to the numbers 1 to 4 in the RMyGroup data (index 2 passes 3).
            // Index 4 opens the after-sale list with no cached data, and any other index does
            // nothing.
            when (data.index) {
                0 -> {
                    putPageData<MyOrderActivity>(RMyGroup("我的订单", 1))
                    startPage<MyOrderActivity>()
                }
                1 -> {
                    putPageData<MyOrderActivity>(RMyGroup("我的订单", 2))
                    startPage<MyOrderActivity>()
                }
                2 -> {
                    putPageData<MyOrderActivity>(RMyGroup("我的订单", 3))
                    startPage<MyOrderActivity>()
                }
                3 -> {
                    putPageData<MyOrderActivity>(RMyGroup("我的订单", 4))
                    startPage<MyOrderActivity>()
                }
                4 -> startPage<AfterSaleRecordActivity>()
            }
        }
    }

    // Caches the start data under the key the target page reads it from
    private inline fun <reified T : Any> putPageData(pageData: Any) {
        // The key joins the outer view's class name, "to", the target class name and "-data", so
        // each source and target pair uses one fixed key.
        val view = outer.outer.outer
        Cache.putCache(view.javaClass.name + "to" + T::class.java.name + "-data", pageData)
    }

    /**
     * Uses a plain Intent with no extras, so the target page can get start data only through the
     * cache entry written by putPageData.
     */
    private inline fun <reified T : Any> startPage() {
        val view = outer.outer.outer
        view.context.startActivity(Intent(view.context, T::class.java))
    }
}
