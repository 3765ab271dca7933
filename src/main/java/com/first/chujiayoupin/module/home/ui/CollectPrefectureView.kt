/*
 * Shows an optional title followed by TogetherProduct entries in a RecyclerView, with each
 * product's prices, its stock state and two click actions. initData flattens the title and
 * products into list2 and hands it to the adapter built in initView, so that adapter must exist
 * before initData runs. The span lambda and getItemViewType both branch on each entry's runtime
 * type, which gives the title row and the product rows different widths and layouts. Tapping a
 * product caches its id and opens GoodsActivity, while tapping add-to-cart opens a
 * GoodsSpecificationView popup.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.TogetherProduct
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class CollectPrefectureView(context: Context, val title:String, val models: List<TogetherProduct>) : BaseView(context) {

    /**
     * Holds the title first, when present, then the products in their given order. The span lambda
     * indexes this list directly, so its order must match the adapter's data. For the title "Sale"
     * and two products, it is ["Sale", p1, p2].
     */
    val list2 = mutableListOf<Any>()
    override fun initData() {

        // A title that fails isNotNull is left out, so the list then starts with a product and no
        // title row appears.
        if(title.isNotNull()){
            list2.add(title)
        }
        models.forEach { list2.add(it) }
        (v as RecyclerView).toBpAdapter().notifyDataSetChanged(list2)

    }

    override fun initView() {
        initContentView(R.layout.collect_prefecture_view) {
            with(this as RecyclerView) {
                //初始化recyclerView布局
                verticalVariableMananger(3) { position: Int ->

                    when (list2[position]) {
                        is String -> {
                            // The title entry gets 3, the same value passed to
                            // verticalVariableMananger, and each product gets 1; ["Sale", p1, p2]
                            // yields 3, 1, 1.
                            3
                        }
                        is TogetherProduct -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }

                }
                adapter = object : BpAdapter<Any>() {
                    override fun onNotify(v: View, index: Int, data: Any) {
                        super.onNotify(v, index, data)
                        when (getItemViewType(index)) {
                            0 -> {
                                v.findViewById<TextView>(R.id.tv_coudan_title).text = (data as String).toString()
                                //标题

                            }
                            1 -> {
                                v.findViewById<TextView>(R.id.tv_coudan_name).text =
                                        (data as TogetherProduct).productName
                                v.findViewById<ImageView>(R.id.iv_coudan_image).loadImageRes(
                                        data.productImgUrl)
                                v.findViewById<TextView>(R.id.tv_coudan_sale_price).text =
                                        data.price.to2Double()

                                // rmb runs after the text is set, so it acts on the value already
                                // formatted by to2Double.
                                v.findViewById<TextView>(R.id.tv_coudan_sale_price).rmb()
                                // A market price of exactly 0.0 hides the struck-through price
                                // instead of showing a zero.
                                v.findViewById<TextView>(R.id.tv_coudan_mark_price).visibility = if(data.marketPrice == 0.0){View.GONE}else{View.VISIBLE}
                                v.findViewById<TextView>(R.id.tv_coudan_mark_price).text =
                                        data.marketPrice.to2Double()
                                v.findViewById<TextView>(R.id.tv_coudan_mark_price).rmb()
                                v.findViewById<TextView>(R.id.tv_coudan_mark_price).strike()
                                // The sold-out label appears only when totalStock is 0; any other
                                // value hides it.
                                v.findViewById<TextView>(R.id.sell_out).visibility = if(data.totalStock != 0){View.GONE}else{View.VISIBLE}
                                v.findViewById<TextView>(R.id.tv_coudan_addtocart).onClick {
                                    // Products with a totalStock of 0 open no popup, so the click
                                    // does nothing for them.
                                    if(data.totalStock != 0){
                                        val comodel = GoodsSpecificationView(this@CollectPrefectureView.context)
                                        comodel.setModel2(data.productId)
                                        // close is wired only after showPopup returns, because its
                                        // callback needs the dialog it dismisses.
                                        val dialog = comodel.showPopup { }
                                        comodel.setVisibility()
                                        comodel.close {
                                            dialog.dismiss()
                                        }
                                    }

                                }
                                v.onClick {
                                    val productId = data.productId
                                    if (productId != null) {
                                        // The key joins this class name, "to", GoodsActivity's
                                        // class name and "-data", and GoodsActivity has to read
                                        // the same key to find the id. A null productId caches
                                        // nothing, yet the activity still starts.
                                        Cache.putCache(this@CollectPrefectureView::class.java.name + "to" + GoodsActivity::class.java.name + "-data",
                                                productId)
                                    }
                                    this@CollectPrefectureView.context.startActivity(Intent(this@CollectPrefectureView.context, GoodsActivity::class.java))

                                }
                            }
                        }
                    }

                    // Reads the adapter's own entry through currentPosition, whereas the span
                    // lambda reads list2.
                    override fun getItemViewType(position: Int) = when (currentPosition(position)) {
                        is String -> {
                            0
                        }
                        is TogetherProduct -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }


                    // Any type other than 0 or 1 gets an empty View.
                    override fun getView(context: Context, type: Int): View = when (type) {
                        0 -> context.inflate<View>({ R.layout.layout_coudan_title })
                        1 -> context.inflate<View>({ R.layout.item_goods_list })
                        else -> View(context)
                    }


                }


            }
        }
    }



}
