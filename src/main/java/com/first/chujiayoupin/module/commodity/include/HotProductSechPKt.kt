/*
 * Extension functions on HotBroadcastProduct that fill a paged product list in a pull-to-refresh
 * BMPRecyclerView. initRV binds the pull handlers and an adapter that draws product rows and an
 * end-of-list text row; download fetches one page and appends it. Both functions share the host's
 * list, skip, take, sizes, keyword, param, model and v. initRV has to run before download, because
 * download refreshes the adapter that initRV installs and expects v to be set.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.StringUtil
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.HotBroadCastProduct
import com.first.chujiayoupin.model.UpdataTitleNum
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.HotBroadcastProduct
import com.first.chujiayoupin.module.commodity.ui.ShareActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Looks up the view by id more than once, and v must be non-null, or the !! calls throw.
 */
fun HotBroadcastProduct.initRV() {
    val rv = v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct)
    rv.vertical()
    // A pull to refresh clears the list and counters, then fetches the first page with skip 0 and
    // take 50.
    rv.onPullLoad {
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        download()
    }
    rv.onPullNext {
        // Pages of take (50) follow while the next one starts within the total. With a total of
        // 120, skip goes 0 to 50 to 100.
        if (skip + take < sizes) {
            skip += take
            download()
        } else {
            // Adds the end text only once. With a total of 120 and 120 rows loaded, the size is
            // below 121, so the text is added. On the next pull the size is 121, so it is not
            // added again.
            if (list.size < sizes + 1) {
                list.add("没有更多数据")
            }
            // Redraws the list and calls reset, the same steps download takes after each response.
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).toBpAdapter().notifyDataSetChanged(list)
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        }
    }
    v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).setAdapter(object :
        BpAdapter<Any>() {
        override fun getItemViewType(position: Int): Int {
            // Strings show the end text, HotBroadCastProduct_2 items show product rows, and any
            // other object gets an empty View.
            return when (currentPosition(position)) {
                is String -> 2
                is HotBroadCastProduct.HotBroadCastProduct_2 -> 1
                else -> 0
            }
        }

        override fun getView(context: Context, type: Int): View {
            return when (type) {
                1 -> context.inflate { R.layout.item_hot_product }
                2 -> context.inflate { R.layout.item_not_data }
                else -> View(context)
            }
        }

        override fun onNotify(v: View, index: Int, data: Any) {
            // Chooses the layout again from the data at index, not from the type the view was
            // built with.
            when (getItemViewType(index)) {
                0 -> {
                }
                1 -> {
                    val product = data as HotBroadCastProduct.HotBroadCastProduct_2
                    // Passes the search keyword and red to StringUtil to style the product name.
                    val spannableString = StringUtil.getSpannableTextColor(product.name, keyword, Color.RED)
                    v.findViewById<TextView>(R.id.tv_name)
                        .text = spannableString
                    v.findViewById<TextView>(R.id.tv_spec)
                        .text = product.specText
                    v.findViewById<TextView>(R.id.tv_price)
                        .text = "¥" + product.price
                    v.findViewById<TextView>(R.id.tv_isdisplay)
                        .setShow(product.isDisplay)
                    // Opens the specification view in a popup for this product. Its close callback
                    // dismisses that popup.
                    v.findViewById<TextView>(R.id.add_car).onClick {
                        val goodsSpecificationView = GoodsSpecificationView(this@initRV.context)
                        goodsSpecificationView.setModel2(
                            product.productId.toString()
                        )
                        val dialog =
                            goodsSpecificationView.showPopup { }
                        goodsSpecificationView.setVisibility()
                        goodsSpecificationView.close {
                            dialog.dismiss()
                        }
                    }
                    v.findViewById<TextView>(R.id.tv_hotshare).onClick {
                        // The product id is handed to ShareActivity through the cache
                        Cache.putCache(
                            this@initRV.javaClass.name + "to" + ShareActivity::class.java.name + "-data",
                            product.productId
                        )
                        this@initRV.context.startActivity(Intent(this@initRV.context, ShareActivity::class.java))
                    }
                    // Uses imgUrls, or the single imgUrl when imgUrls is empty. The same list
                    // backs the inner grid and the image dialog, so a tapped index points to the
                    // same image in both.
                    val imgaStr = mutableListOf<String>()
                    if (product.imgUrls.isEmpty()) {
                        imgaStr.add(product.imgUrl)
                    } else {
                        for (i in product.imgUrls) {
                            imgaStr.add(i)
                        }
                    }
                    val rvGoodsImages = v.findViewById<RecyclerView>(R.id.rv_good_iamge)
                    rvGoodsImages.vertical(3)
                    rvGoodsImages.setAdapter(object : BpAdapter<String>() {
                        override fun getView(context: Context, type: Int): View {
                            return context.inflate { R.layout.item_hot_image }
                        }

                        override fun onNotify(v: View, index: Int, datas: String) {
                            v.findViewById<ImageView>(R.id.iv_iamge)
                                .loadImageRes(datas)
                            v.findViewById<ImageView>(
                                R.id.iv_iamge
                            ).onClick {
                                // Opens the image viewer at the tapped index over all of this
                                // product's images, centered. Touching outside it or pressing back
                                // closes it.
                                val showDialog = ShowImageDialog(
                                    this@initRV.context,
                                    index, imgaStr, true
                                ) { _, _ -> }
                                showDialog.dialog = showDialog.showDialog(-1, -1) { }
                                showDialog.dialog!!.setCanceledOnTouchOutside(true)
                                showDialog.dialog!!.setCancelable(true)
                                val window = showDialog.dialog?.window
                                window?.setGravity(Gravity.CENTER)
                                window?.setWindowAnimations(R.style.showPopupAnimationMore)
                            }
                        }
                    }.notifyDataSetChanged(imgaStr))
                }
                // End-of-list row, backed by the string added in the pull-next handler.
                2 -> {
                    val tvData = v.findViewById<TextView>(R.id.tv_isdata)
                    tvData.text = "没有更多数据"
                }
            }
        }


    })
}

/**
 * Loads the page set by skip and take for the current keyword and appends its results to list.
 * Nothing is cleared here, so a refresh depends on the pull-load handler clearing list first.
 */
fun HotBroadcastProduct.download() {
    // Copies the paging values and keyword into param before each request, so the request carries
    // the current page. param must be non-null.
    param!!.run {
        this.take=this@download.take
        this.skip=this@download.skip
        this.keywords=this@download.keyword
    }
    load(ConnectApi::class.java).hotbroadcastproduct(param).to {
        onSuccess {
            // Each response replaces model and sizes. sizes holds the server total that pull-next
            // compares against.
            model = it.result
            sizes = it.result.total
            // Sends the tab label together with the total count.
            sendEvent(UpdataTitleNum("热播产品", sizes))
            if (model?.results?.isNotEmpty()!!) {
                model?.results?.forEach {
                    this@download.list.add(it)
                }
            }
            // The empty-state text follows whether the list holds any results.
            v!!.findViewById<TextView>(R.id.not_tv)?.setShow(list.isEmpty())
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).toBpAdapter().notifyDataSetChanged(list)
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        }
        // On failure only the view is reset; the list and counters stay as they were.
        onFail { _, _ ->
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        }
    }
}
