/*
 * Builds a row view holding a horizontal list of sale products, where each cell shows an image, a
 * name and a price. Tapping a cell stores that product's id in Cache and then opens GoodsActivity.
 * The list starts empty; SubjectBinder fills rv_sale_product in such a row with a subject's
 * product list.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class SaleProductListCreator(val outer: RecommendInitLambda) :
        Function2<DazzleAdapter, Context, View> by { adapter: DazzleAdapter, context: Context ->
            inflate(context) { R.layout.home_item_sale_product_list }.apply {
                findViewById<RecyclerView>(R.id.rv_sale_product).horizontal()
                // An anonymous BpAdapter: getView creates each cell view and onNotify fills it
                // from one SubjectLists entry.
                findViewById<RecyclerView>(R.id.rv_sale_product).adapter = object : BpAdapter<HomeData.SubjectOperationsInfo.SubjectItem.SubjectLists>() {
                    // The type argument is ignored, so every cell uses the same layout.
                    override fun getView(context: Context, type: Int): View =
                            inflate(context) { R.layout.home_item_sale_product }

                    override fun onNotify(v: View, index: Int, data: HomeData.SubjectOperationsInfo.SubjectItem.SubjectLists) {
                        v.apply {
                            findViewById<ImageView>(R.id.iv_sale_product_image).loadImageRes(data.imgUrl)
                            findViewById<TextView>(R.id.tv_sale_product_name).text = data.name
                            // A yuan sign is put before the price; for example, a salePrice of
                            // 19.9 is shown as "¥19.9".
                            findViewById<TextView>(R.id.tv_sale_product_price).text = "¥${data.salePrice}"

                            // The listener is set again on every onNotify, so a recycled cell
                            // opens the product it currently shows.
                            onClick {
                                // The key joins the outer view's class name, "to", the
                                // GoodsActivity class name and "-data", and the id is stored as a
                                // string.
                                val view = outer.outer
                                // the target activity reads the product id from the cache under this key
                                Cache.putCache(view.javaClass.name + "to" + GoodsActivity::class.java.name + "-data",
                                        data.productId.toString())
                                // The cache entry is written before the activity starts, and the
                                // activity is started from the outer view's context rather than
                                // the cell's.
                                view.context.startActivity(Intent(view.context, GoodsActivity::class.java))
                            }
                        }
                    }
                }
            }
        }
