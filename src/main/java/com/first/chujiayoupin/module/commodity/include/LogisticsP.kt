/*
 * Builds and fills the logistics screen through extension functions on LogisticsActivity.
 * initLogistics sets up a vertical pull-to-load list whose adapter shows one order as three rows:
 * a header with the product count and a horizontal strip of images, an info row with order state,
 * carrier and tracking number, and a nested vertical list of trace entries. downLoad requests
 * express data for the order, stores it in listResult and list, and pushes list into that adapter.
 * Both read logisittics with !!, so it must be set before either runs.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RConfirmReceipt
import com.first.chujiayoupin.model.LookExpress
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

fun LogisticsActivity.initLogistics() {
    findViewById<BMPRecyclerView>(R.id.rv_logistics).apply {
        vertical()
        // Pulling the list runs downLoad, which refills this adapter and then calls reset on the
        // same view.
        onPullLoad { downLoad() }
        adapter = object : BpAdapter<LookExpress>() {

            // Each position has its own row type: header, express info, trace list
            override fun getItemViewType(position: Int): Int {
                return position
            }

            // Because the type equals the position, the three-element list from downLoad maps
            // position 0 to the head layout, 1 to the info layout and 2 to the product layout; any
            // later position would also get the product layout, but onNotify has no branch for it,
            // so it stays unbound.
            override fun getView(context: Context, type: Int): View {
                return when (type) {
                    0 -> context.inflate { R.layout.logistics_head }
                    1 -> context.inflate { R.layout.logistics_info }
                    else -> context.inflate { R.layout.logistics_product }
                }
            }

            override fun onNotify(v: View, index: Int, data: LookExpress) {
                when (getItemViewType(index)) {
                    0 -> {
                        // The count and the order state come from logisittics, not from the row's
                        // LookExpress, so this text does not depend on which result filled the
                        // list.
                        v.findViewById<TextView>(R.id.tv_product_sum).text =
                                TextStorage().addText("共${logisittics!!.productSum}件商品").spb
                        v.findViewById<RecyclerView>(R.id.rv_product).apply {
                            horizontal()
                            adapter = object : BpAdapter<String>() {
                                override fun onNotify(v: View, index: Int, data: String) {
                                    // Each entry in the row's imgs list is appended to a fixed
                                    // host prefix to form the image address.
                                    v.findViewById<ImageView>(R.id.iv_product_image)
                                            .loadImage("http://img.shop.example/media" + data, 0, R.mipmap.goods_pic)
                                }

                                override fun getView(context: Context, type: Int): View {
                                    return inflate { R.layout.item_logistics_product_image }
                                }
                            }.notifyDataSetChanged(data.imgs)
                        }

                    }
                    1 -> {
                        v.findViewById<TextView>(R.id.tv_orderState).text = TextStorage()
                                .addText("订单状态：")
                                .addText(logisittics!!.orderState, 24, "#333333").spb
                        v.findViewById<TextView>(R.id.tv_expressCompany).text =
                                TextStorage().addText("物流公司：" + data.expressCompanyName).spb
                        v.findViewById<TextView>(R.id.tv_expressOrder).text = TextStorage().addText("物流单号：" + data.expressNo).spb
                    }
                    2 -> {
                        (v as RecyclerView).apply {
                            // size is set to the trace count before the inner adapter is attached,
                            // because the inner onNotify compares index against size to find the
                            // last row.
                            size = data.traceList.size
                            vertical()
                            adapter = object : BpAdapter<LookExpress.STraceList>() {
                                override fun onNotify(v: View, index: Int, data: LookExpress.STraceList) {
                                    // The first trace row gets the select icon, black text and a
                                    // hidden upper connector, and every other row gets the
                                    // unselect icon, grey text and a visible connector.
                                    if (index == 0) {
                                        v.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.select)
                                        v.findViewById<TextView>(R.id.tv_logistics_address).text =
                                                TextStorage().addText(data.acceptStation, 24, "#000000").spb
                                        v.findViewById<View>(R.id.viewup).visibility = View.INVISIBLE
                                    } else {
                                        v.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.unselect)
                                        v.findViewById<TextView>(R.id.tv_logistics_address).text =
                                                TextStorage().addText(data.acceptStation, 24, "#999999").spb
                                        v.findViewById<View>(R.id.viewup).visibility = View.VISIBLE
                                    }
                                    // For example, with three traces index 2 is last, so its lower
                                    // connector and bottom view are hidden. With one trace, index
                                    // 0 is both first and last, so all three connectors are
                                    // hidden.
                                    if (index == size!! - 1) {
                                        v.findViewById<View>(R.id.viewdowm).visibility = View.INVISIBLE
                                        v.findViewById<View>(R.id.viewbottom).visibility = View.INVISIBLE
                                    } else {
                                        v.findViewById<View>(R.id.viewdowm).visibility = View.VISIBLE
                                        v.findViewById<View>(R.id.viewbottom).visibility = View.VISIBLE
                                    }
                                    v.findViewById<TextView>(R.id.tv_logistics_time).text = data.acceptTime

                                }

                                override fun getView(context: Context, type: Int): View {
                                    return inflate { R.layout.item_logistics_info }
                                }
                            }.notifyDataSetChanged(data.traceList)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Binds a trace RecyclerView the same way as the type-2 branch above: it records the trace count
 * in size, then attaches an adapter that styles the first and last rows differently.
 */
fun LogisticsActivity.setRcyDate(v: View, data: LookExpress) {
    (v as RecyclerView).apply {
        size = data.traceList.size
        vertical()
        adapter = object : BpAdapter<LookExpress.STraceList>() {
            override fun onNotify(v: View, index: Int, data: LookExpress.STraceList) {
                if (index == 0) {
                    v.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.select)
                    v.findViewById<TextView>(R.id.tv_logistics_address).text =
                            TextStorage().addText(data.acceptStation, 24, "#000000").spb
                    v.findViewById<View>(R.id.viewup).visibility = View.INVISIBLE
                } else {
                    v.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.unselect)
                    v.findViewById<TextView>(R.id.tv_logistics_address).text =
                            TextStorage().addText(data.acceptStation, 24, "#999999").spb
                    v.findViewById<View>(R.id.viewup).visibility = View.VISIBLE
                }
                // This is the same last-row test as the nested binding, so a single trace hides
                // its upper, lower and bottom connectors together.
                if (index == size!! - 1) {
                    v.findViewById<View>(R.id.viewdowm).visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.viewbottom).visibility = View.INVISIBLE
                } else {
                    v.findViewById<View>(R.id.viewdowm).visibility = View.VISIBLE
                    v.findViewById<View>(R.id.viewbottom).visibility = View.VISIBLE
                }
                v.findViewById<TextView>(R.id.tv_logistics_time).text = data.acceptTime

            }

            override fun getView(context: Context, type: Int): View {
                return inflate { R.layout.item_logistics_info }
            }
        }.notifyDataSetChanged(data.traceList)
    }
}


fun LogisticsActivity.downLoad() {
    // The request carries only the order id taken from logisittics, and it throws if logisittics
    // is still null.
    load<ConnectApi>().lookExpress(RConfirmReceipt(logisittics!!.orderId)).to {
        onSuccess {
            listResult = it.result
            // Each pass replaces list, so after the loop list holds the last element of listResult
            // three times, one per row type. For example, results [A, B] give [B, B, B], and an
            // empty result leaves list unchanged.
            for (i in listResult
                    ) {
                list = listOf(i, i, i)
            }
            // Rows 0 to 2 are rebound from that single element before reset is called.
            findViewById<BMPRecyclerView>(R.id.rv_logistics).toBpAdapter().notifyDataSetChanged(list)
            findViewById<BMPRecyclerView>(R.id.rv_logistics).reset()
        }
        // On failure only reset runs, so list, listResult and the shown rows keep their earlier
        // contents.
        onFail { errorCode, errorInfo ->
            findViewById<BMPRecyclerView>(R.id.rv_logistics).reset()
        }
    }
}
