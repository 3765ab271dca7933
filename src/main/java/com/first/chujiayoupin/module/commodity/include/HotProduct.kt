/*
 * Extension functions give HotBroadProductActivity a paged list of products. initRV sets up
 * rv_pruduct: pull to refresh restarts paging, pull to load more moves skip forward, and an
 * adapter draws product rows, a trailing end marker and a small image grid inside each product.
 * download sends skip and take through param, adds the returned page to the activity's list, keeps
 * the server total in sizes and refreshes the adapter that initRV installed. list, skip, take and
 * sizes live on the activity and are shared by both functions.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.HotBroadCastProduct
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.HotBroadProductActivity
import com.first.chujiayoupin.module.commodity.ui.ShareActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_hot_broad_product.*
import kotlinx.android.synthetic.main.item_hot_image.view.*
import kotlinx.android.synthetic.main.item_hot_product.view.*
import kotlinx.android.synthetic.main.item_not_data.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

fun HotBroadProductActivity.initRV() {
    rv_pruduct.vertical()
    rv_pruduct.onPullLoad {
        // A refresh clears the list and goes back to a first page of 50, so the first download
        // fills an empty list instead of adding rows after stale ones.
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        download()
    }
    rv_pruduct.onPullNext {
        // More pages exist while the next page starts within the server total. With a total of
        // 120, skip goes 0, 50, 100, and only then does the end marker appear.
        if (skip + take < sizes) {
            skip += take
            download()
        } else {
            // The marker is added only once. With sizes 120 and 120 products loaded, 120 < 121
            // adds it and the size becomes 121, so later pulls at the end add nothing.
            if (list.size < sizes + 1) {
                list.add("没有更多数据")
            }
            rv_pruduct.toBpAdapter().notifyDataSetChanged(list)
            rv_pruduct.reset()
        }
    }
    rv_pruduct.adapter = object : BpAdapter<Any>() {
        override fun getItemViewType(position: Int): Int {
            // The end-marker String maps to type 2 and product rows to type 1. Anything else is
            // type 0 and gets a bare View.
            return when (currentPosition(position)) {
                is String -> 2
                is HotBroadCastProduct.HotBroadCastProduct_2 -> 1
                else -> 0
            }
        }

        override fun getView(context: Context, type: Int) = when (type) {
            1 -> this@initRV.inflate {
                R.layout.item_hot_product
            }
            2 -> this@initRV.inflate {
                R.layout.item_not_data
            }
            else -> View(context)
        }

        override fun onNotify(v: View, index: Int, data: Any) {
            when (getItemViewType(index)) {
                2 -> {
                    v.tv_isdata.text = "没有更多数据"
                }
                1 -> {
                    val product_ = data as HotBroadCastProduct.HotBroadCastProduct_2
                    // The cast just above smart-casts data, so its product fields are read
                    // directly.
                    v.tv_name.text = data.name
                    v.tv_spec.text = data.specText
                    v.tv_price.text = "¥" + data.salePrice
                    v.tv_isdisplay.setShow(data.isDisplay)
                    v.add_car.onClick {
                        // Each tap builds a new specification view for this product and shows it
                        // as a popup. Its close callback dismisses that same popup.
                        var spec = GoodsSpecificationView(this@initRV)
                        spec.setModel2(data.productId.toString())
                        var dialog1 = spec.showPopup {}
                        spec.setVisibility()
                        spec.close {
                            dialog1.dismiss()
                        }
                    }
                    v.tv_hotshare.onClick {
                        // The product id is handed to ShareActivity through the cache
                        val activity = this@initRV
                        // The key joins the source and target class names, so it names this
                        // activity-to-ShareActivity handoff.
                        Cache.putCache(activity.javaClass.name + "to" + ShareActivity::class.java.name + "-data", data.productId)
                        activity.startActivity(Intent(activity, ShareActivity::class.java))
                    }
                    var imgs = ArrayList<String>()
                    // When imgUrls is empty, the single imgUrl is used instead, so the grid still
                    // gets one entry.
                    if (data.imgUrls.isEmpty()) {
                        imgs.add(data.imgUrl)
                    } else {
                        for (img in data.imgUrls) {
                            imgs.add(img)
                        }
                    }

                    // The inner grid has three columns, and it is set up again each time the row
                    // is bound.
                    v.rv_good_iamge.vertical(3)
                    v.rv_good_iamge.adapter = object : BpAdapter<String>() {
                        override fun getView(context: Context, type: Int): View {
                            return context.inflate { R.layout.item_hot_image }
                        }

                        override fun onNotify(v: View, index: Int, datas: String) {
                            v.iv_iamge.loadImageRes(datas)
                            v.iv_iamge.onClick {
                                // Opens the viewer at the tapped index over the whole imgs list,
                                // so the user can page through this product's images.
                                val showImage = ShowImageDialog(this@initRV, index, imgs, true) { _, _ ->
                                }
                                showImage.dialog = showImage.showDialog(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                                        android.view.WindowManager.LayoutParams.MATCH_PARENT) {}
                                showImage.dialog!!.setCanceledOnTouchOutside(true)
                                showImage.dialog!!.setCancelable(true)
                                val window = showImage.dialog?.getWindow()
                                window?.setGravity(Gravity.CENTER)
                                window?.setWindowAnimations(R.style.showPopupAnimationMore)
                            }
                        }

                    }.notifyDataSetChanged(imgs)
                }
            }
        }
    }
}

fun HotBroadProductActivity.download() {
    param!!.take = take
    param!!.skip = skip
    param!!.venueId = groud?.type!!
    load(ConnectApi::class.java).hotbroadcastproduct(param).to {
        onSuccess {
            model = it.result
            sizes = it.result.total
            // Results are added to the list rather than replacing it, so pages build up. Only a
            // refresh clears them.
            if (model?.results?.isNotEmpty()!!) model?.results?.forEach { list.add(it) }
            // The empty-state view shows only when nothing at all has loaded.
            not_tv?.setShow(list.isEmpty())
            rv_pruduct.toBpAdapter().notifyDataSetChanged(list)
            rv_pruduct.reset()
            ll_bottoms.setShow(true)
        }
        // On failure only the pull indicators are reset. list, skip and sizes keep their current
        // values.
        onFail { _, _ ->
            rv_pruduct.reset()
        }
    }
}
