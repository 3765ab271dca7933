/*
 * Drives the after-sale order list on AfterSaleActivity. initRcy sets up a vertical pull-to-load
 * list whose adapter draws order title rows and goods rows. downLoad fetches the order list,
 * flattens it into the activity's shared list and hands that to the adapter. Pulling the list
 * calls downLoad again. Tapping a goods row copies that item into the shared orderModel, caches it
 * and opens AfterSaleTypeActivity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.SOrerDetails1
import com.first.chujiayoupin.module.commodity.ui.AfterSaleActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleTypeActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

fun AfterSaleActivity.initRcy() {

    findViewById<BMPRecyclerView>(R.id.recycle_aftersale)
            .vertical()

    // Each pull triggers a full reload through downLoad rather than appending a page.
    findViewById<BMPRecyclerView>(R.id.recycle_aftersale).onPullLoad {

        downLoad()

    }

    findViewById<BMPRecyclerView>(R.id.recycle_aftersale)
            .setAdapter(object : BpAdapter<SOrerDetails1>() {

                override fun getView(context: Context, type: Int): View {
                    // Type 0 gets the title layout; any other type falls through to the goods
                    // layout.
                    return when (type) {
                        0 -> inflate {
                            R.layout.item_aftersale_title
                        }
                        else -> inflate {
                            R.layout.item_aftersale
                        }
                    }
                }

                override fun getItemViewType(position: Int): Int {
                    // Row type comes from the item's type field, which downLoad sets to 0 for
                    // title rows and 1 for goods rows.
                    return currentPosition(position).type
                }

                override fun onNotify(v: View, index: Int, data: SOrerDetails1) {
                    // Only types 0 and 1 are bound, matching the two kinds of row downLoad builds.
                    when (getItemViewType(index)) {
                        0 -> {
                            v.findViewById<TextView>(R.id.tv_order_no).text = data.pId
                            v.findViewById<TextView>(R.id.tv_cancel_time).text = data.addtime
                        }
                        1 -> {

                            v.findViewById<TextView>(R.id.tv_goods_count).visibility = View.VISIBLE
                            // Only goods rows reach this branch, and downLoad always gives them a
                            // detail as model. On a load error the goods_pic placeholder is shown.
                            v.findViewById<ImageView>(R.id.iv_goods_image).loadImage("http://img.shop.example/img" + data.model!!.imgUrl,
                                    resErr = R.mipmap.goods_pic)

                            v.findViewById<TextView>(R.id.tv_goods_title).setText(data.model!!.productName)
                            v.findViewById<TextView>(R.id.tv_goods_price).setText("¥" + data.model!!.productPrice)
                            v.findViewById<TextView>(R.id.tv_goods_desc).setText(data.model!!.spec)
                            v.findViewById<TextView>(R.id.tv_goods_num).setText("x" + data.model!!.productCount)
                            v.findViewById<TextView>(R.id.tv_goods_count)
                                    .onClick {

                                        // orderModel must already be non-null. Its fields are
                                        // overwritten on each tap, so the last tapped goods row is
                                        // what gets cached.
                                        orderModel!!.orderNo = data.model!!.orderNo
                                        orderModel!!.id = data.model!!.id
                                        orderModel!!.imgUrl = data.model!!.imgUrl
                                        orderModel!!.productName = data.model!!.productName
                                        orderModel!!.productPrice = data.model!!.productPrice
                                        orderModel!!.spec = data.model!!.spec
                                        orderModel!!.productCount = data.model!!.productCount
                                        orderModel?.let {
                                            // The key joins both class names, e.g.
                                            // "<AfterSaleActivity name>to<AfterSaleTypeActivity
                                            // name>-data", so the cached model is tied to this
                                            // screen-to-screen hop.
                                            Cache.putCache(this@initRcy::class.java.name + "to" + AfterSaleTypeActivity::class.java.name + "-data", it)
                                        }
                                        startActivity(Intent(this@initRcy, AfterSaleTypeActivity::class.java))

                                    }

                        }
                    }
                }
            })

}

fun AfterSaleActivity.downLoad() {
    val call = load(ConnectApi::class.java)
            .orderlist()

    call.to {

        onSuccess {
            // A successful load replaces model. The list is cleared first so that repeated pulls
            // do not stack duplicate rows.
            model = it.result
            list.clear()
            if (model!!.results.isNotEmpty()) {
                findViewById<BMPRecyclerView>(R.id.recycle_aftersale).setShow(true)
                findViewById<TextView>(R.id.tv_isdata).setShow(false)

                // each order gets a title row (type 0) followed by one row per goods item (type 1)
                for (data in model!!.results) {
                    // Each order becomes one title row followed by one row per detail. For
                    // example, an order with two details yields three rows: title, goods, goods.
                    list.add(SOrerDetails1(data.orderNo, 0, data.addTime))

                    for (detail in data.details) {
                        list.add(SOrerDetails1(data.orderNo, 1, data.addTime, detail))
                    }

                }
                // This relies on the adapter that initRcy installed on the same view.
                findViewById<BMPRecyclerView>(R.id.recycle_aftersale).toBpAdapter().notifyDataSetChanged(list)

                // reset runs in every outcome, whether results, empty results or failure, so the
                // pull-load state is always ended.
                findViewById<BMPRecyclerView>(R.id.recycle_aftersale).reset()
            } else {
                // With no results the list is hidden and the empty-state text is shown instead.
                findViewById<BMPRecyclerView>(R.id.recycle_aftersale).setShow(false)
                findViewById<TextView>(R.id.tv_isdata).setShow(true)
                findViewById<BMPRecyclerView>(R.id.recycle_aftersale).reset()
            }

        }
        // On failure, model and list keep their previous contents and only the pull state is
        // reset.
        onFail { _, _ ->
            findViewById<BMPRecyclerView>(R.id.recycle_aftersale).reset()

        }
    }
}
