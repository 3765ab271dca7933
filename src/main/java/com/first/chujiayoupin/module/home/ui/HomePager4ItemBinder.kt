/*
 * Fills one product card in a two-column grid and opens the goods page on tap. The parity of
 * data.index picks margins that give the card's outer edge the wider gap. The image, prices, name,
 * rating, stock and tag views are then filled from data.data. Tapping stores the goods id in Cache
 * under a key built from two class names, then starts GoodsActivity.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomePager4
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

internal class HomePager4ItemBinder(private val outer: HomePageInitLambda) :
    (DazzleAdapter, View, Int, HomePager4) -> Unit {
    override fun invoke(adapter: DazzleAdapter, v: View, index: Int, data: HomePager4) {
        // Parity comes from data.index, not the adapter index. Index 0 gets left 30 and right 15.
        // Index 1 gets left 15 and right 30.
        if (data.index % 2 == 0) {
            v.layoutParams = RecyclerView.LayoutParams(matchParent, v.dip(560)).apply {
                leftMargin = v.dip(30); rightMargin = v.dip(15)
            }
        } else {
            v.layoutParams = RecyclerView.LayoutParams(matchParent, v.dip(560)).apply {
                leftMargin = v.dip(15); rightMargin = v.dip(30)
            }
        }
        v.findViewById<ImageView>(R.id.iv_product)
            .loadImageRes(url = data.data.imgUrl, placeHolder = R.mipmap.goods_pic)
        v.findViewById<TextView>(R.id.tv_product_price).text = "¥" + to2Double(data.data.price)
        v.findViewById<TextView>(R.id.tv_market_price).text = "¥" + to2Double(data.data.marketPrice)
        v.findViewById<TextView>(R.id.tv_market_price).strike()
        // The struck-through market price is hidden only when it is exactly 0.0, though its text
        // is still set.
        v.findViewById<TextView>(R.id.tv_market_price).setShow(data.data.marketPrice != 0.0)
        v.findViewById<TextView>(R.id.tv_product_name).text = data.data.name
        val cp = data.data.commentPercent
        v.findViewById<TextView>(R.id.tv_hpl).setShow(cp > 0)
        if (cp > 0)
            // commentPercent is a fraction scaled by 100, so 0.95 becomes 95 before to2Double.
            v.findViewById<TextView>(R.id.tv_hpl).text = to2Double(cp * 100) + "%好评"
        v.findViewById<TextView>(R.id.sell_out).setShow(data.data.totalStock == 0)
        // Cards are reused, so old tags are cleared first or they would pile up on each bind.
        v.findViewById<LinearLayout>(R.id.ll_tag).removeAllViews()
        for (item in data.data.priceTags) {
            // Each tag is inflated from ProductsTagLayout, cast to TextView, and spaced with a
            // 10dp right margin.
            v.findViewById<LinearLayout>(R.id.ll_tag).addView((outer.receiver.context.inflate(ProductsTagLayout) as TextView).also {
                it.text = item
                it.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    rightMargin = it.dip(10)
                }
            })
        }
        v.onClick {
            val baseView: BaseView = outer.outer.outer
            // The goods id is handed to GoodsActivity through the cache
            Cache.putCache(baseView.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.data.id.toString())
            baseView.context.startActivity(Intent(baseView.context, GoodsActivity::class.java))
        }
    }
}
