/*
 * Shows a membership join screen as one vertical recycler view: a fixed header image, a row with
 * two titles, then one row per product. initView sets up the layout and an anonymous BpAdapter,
 * and initData requests blackJoin through ConnectApi. When the response arrives, the callback
 * rebuilds list in that order and hands it to the adapter. The adapter picks the row type from
 * position alone, so the first two list entries are placeholders whose fields only matter for the
 * title row. Tapping a product image stores its id in Cache and opens GoodsNewActivity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BlackProducts
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class BlackCardVipActivity : BaseActivity() {
    /**
     * Positions 0 and 1 are reserved for the header and title rows, and products start at index 2.
     */
    val list = mutableListOf<BlackProducts>()
    override fun initData() {
        val request = load(ConnectApi::class.java).blackJoin()
        request.call {
            list.clear()
            // An empty placeholder for the header; onNotify ignores its fields and loads a fixed
            // image.
            list.add(BlackProducts())
            // The titles go in positionally, and row 1 reads them back from imgUrl and longImgUrl,
            // so that constructor order has to keep matching.
            list.add(
                BlackProducts(
                    null,
                    result.title,
                    result.title2
                )
            )
            list.addAll(result.products)
            // The adapter was attached in initView, so this relies on initView having run before
            // the response arrives.
            findViewById<RecyclerView>(R.id.rv_black).toBpAdapter().notifyDataSetChanged(list)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_black_card_vip)
        initTitle("加入平台")
        findViewById<RecyclerView>(R.id.rv_black).vertical()
        findViewById<RecyclerView>(R.id.rv_black)
            .adapter =
            object : BpAdapter<BlackProducts>() {
                // Header image, then the title row, then the products
                override fun getItemViewType(position: Int): Int {
                    // For a list of five entries the types are 0, 1, 2, 2, 2.
                    return when (position) {
                        0 -> 0
                        1 -> 1
                        else -> 2
                    }
                }

                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        0 -> {
                            val imageView = ImageView(context)
                            imageView.loadImage(R.mipmap.iv_blackvip)
                            // The dip conversion keeps the 420 minimum height the same physical
                            // size across screen densities.
                            imageView.minimumHeight = imageView.dip(420)
                            imageView
                        }

                        1 -> {
                            context.inflate { R.layout.item_black_vip }
                        }

                        2 -> {
                            context.inflate { R.layout.item_black_product }
                        }
                        else -> {
                            View(context)
                        }
                    }
                }

                // It dispatches on the position's view type rather than on data, so a product
                // placed at index 0 or 1 would render as the header or title.
                override fun onNotify(v: View, index: Int, data: BlackProducts) {
                    when (getItemViewType(index)) {
                        0 -> {
                            v.loadImage(R.mipmap.iv_blackvip)
                        }
                        1 -> {
                            v.findViewById<TextView>(R.id.tv_black_title_1).text = data.imgUrl
                            v.findViewById<TextView>(R.id.tv_black_title_2).text = data.longImgUrl
                        }
                        2 -> {
                            // For products, longImgUrl is the picture, and banner_pic is shown if
                            // loading fails.
                            v.findViewById<ImageView>(R.id.iv_product_image)
                                .loadImageRes(data.longImgUrl, error = R.mipmap.banner_pic)
                            v.findViewById<TextView>(R.id.tv_tag).text = data.name

                            // The label shows when stock is zero or negative, or when isDisplay is
                            // exactly false; a null isDisplay does not hide the product.
                            v.findViewById<TextView>(R.id.tv_sold_out)
                                .setShow(data.totalStock <= 0 || data.isDisplay == false)
                            // Stock takes precedence: a hidden product with no stock reads "sold
                            // out", not "taken off the shelf".
                            if (data.totalStock <= 0) {
                                v.findViewById<TextView>(R.id.tv_sold_out).text = "已售罄"
                            } else {
                                v.findViewById<TextView>(R.id.tv_sold_out).text = "已下架"
                            }
                            v.findViewById<ImageView>(R.id.iv_product_image)
                                .onClick {
                                    // The id travels through Cache under the key "<this
                                    // class>to<GoodsNewActivity class>-data", not in the Intent.
                                    // When id is null nothing is cached, but the activity still
                                    // starts.
                                    data.id?.let { it1 ->
                                        Cache.putCache(
                                            this@BlackCardVipActivity::class.java.name + "to" + GoodsNewActivity::class.java.name + "-data",
                                            it1
                                        )
                                    }
                                    startActivity(
                                        Intent(
                                            this@BlackCardVipActivity,
                                            GoodsNewActivity::class.java
                                        )
                                    )
                                }
                        }
                    }
                }
            }
    }
}
