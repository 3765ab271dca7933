/*
 * Loads pages of hot broadcast venues into a pull-to-refresh list on HotVenueView and draws each
 * venue with a nested grid of product images. initRV sets up the list. A pull to refresh resets
 * the paging fields and calls download, while a pull at the bottom either moves skip forward and
 * downloads again or appends a footer string. download writes take and skip into the shared param,
 * appends the returned venues to the view's list and refreshes the adapter that initRV installed.
 * The adapter picks each row's layout from the runtime type of the item, so venues and the footer
 * string share one list.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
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
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.HotBroadCastVenue
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.model.UpdataTitleNum
import com.first.chujiayoupin.module.commodity.ui.HotBroadProductActivity
import com.first.chujiayoupin.module.commodity.ui.HotVenueView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

fun HotVenueView.download() {
    // param is force-unwrapped, so it must be set before any load; take and skip are copied into
    // it on every call so the request matches the current page.
    param!!.take = take
    param!!.skip = skip
    load(ConnectApi::class.java).hotbroadcastvenue(param).to<CRepModel<HotBroadCastVenue>> {
        onSuccess {
            model = it.result
            // sizes holds the server's total count, not the number loaded so far, and the
            // bottom-pull check in initRV compares skip + take against it.
            sizes = it.result.total
            sendEvent(UpdataTitleNum("热播会场", sizes))
            // results is force-unwrapped after the safe calls, so a null results list throws here,
            // while an empty list just skips the append.
            if (model?.results?.isNotEmpty()!!) {
                model?.results?.forEach {
                    list.add(it)
                }
            }
            // The empty-state text shows only when the list is still empty after this page has
            // been added.
            v?.findViewById<TextView>(R.id.not_tv)?.setShow(list.isEmpty())
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).toBpAdapter().notifyDataSetChanged(list)
            // reset ends the pull state; the failure branch calls it too, so a failed request does
            // not leave the list stuck loading.
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        }
        onFail { _, _ ->
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        }
    }
}

fun HotVenueView.initRV() {
    v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).vertical()
    v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).onPullLoad {
        // A refresh drops all accumulated rows and restarts at the first page of 50 before
        // loading.
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        download()
    }
    v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).onPullNext {
        // Paging ends once the next page would start past the server total; with 120 venues,
        // pages of 50 go skip 0, 50, 100, and the next pull stops because 150 >= 120.
        if (skip + take >= sizes) {
            // Everything is loaded: append a single "no more data" footer item
            if (list.size < (sizes + 1)) {
                // The size guard stops a second footer: with 120 venues, size 120 < 121 adds the
                // footer to make 121, and a later pull sees 121 and adds nothing.
                list.add("没有更多数据")
            }
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).toBpAdapter().notifyDataSetChanged(list)
            v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).reset()
        } else {
            // take is the page size, so the next page starts right after this one.
            skip += take
            download()
        }
    }
    v!!.findViewById<BMPRecyclerView>(R.id.rv_pruduct).adapter = object : BpAdapter<Any>() {
        // Type 0 (an item that is neither a venue nor a string) gets a blank View.
        override fun getView(context: Context, type: Int) = when (type) {
            1 -> context.inflate { R.layout.hot_venue_view }
            2 -> context.inflate { R.layout.item_not_data }
            else -> View(context)
        }

        override fun onNotify(v: View, index: Int, data: Any) {
            when (getItemViewType(index)) {
                1 -> {
                    // This cast holds only because getItemViewType returns 1 solely for this
                    // class.
                    val venue = data as HotBroadCastVenue.HotBroadCastVenue_2
                    v.findViewById<ImageView>(R.id.iv_goods_iamge).loadImageRes(venue.imgUrl)
                    v.findViewById<TextView>(R.id.tv_name).text = venue.venueName
                    // The subtitle is the product image count and then the display start time,
                    // e.g. three images give "3款" followed by that time.
                    v.findViewById<TextView>(R.id.tv_sub_name).text = "${venue.productImgList.size}款  ${venue.displayBeginTime}"
                    v.findViewById<TextView>(R.id.tv_description).text = venue.description
                    v.findViewById<TextView>(R.id.tv_timer).text = venue.endTime
                    v.findViewById<ImageView>(R.id.tv_isdisplay).setShow(venue.isDisplay)
                    v.findViewById<TextView>(R.id.tv_venue).onClick {
                        // The key joins this view's class name with the target activity's class
                        // name, and the venue name and id are cached before startActivity runs.
                        Cache.putCache(this@initRV.javaClass.name + "to" + HotBroadProductActivity::class.java.name + "-data", RMyGroup(venue.venueName, venue.id))
                        this@initRV.context.startActivity(Intent(this@initRV.context, HotBroadProductActivity::class.java))
                    }
                    v.findViewById<RecyclerView>(R.id.rv_venue).setShow(venue.productImgList.isNotEmpty())
                    v.findViewById<RecyclerView>(R.id.rv_venue).vertical(3)
                    v.findViewById<RecyclerView>(R.id.rv_venue).adapter = object : BpAdapter<String>() {
                        override fun getView(context: Context, type: Int) = context.inflate { R.layout.item_venue_image }
                        override fun onNotify(v: View, index: Int, datas: String) {
                            v.findViewById<ImageView>(R.id.item_image).loadImageRes(datas)
                            v.findViewById<ImageView>(R.id.item_image).onClick {
                                // The dialog gets the tapped image's index together with the
                                // venue's whole image list.
                                ShowImageDialog(this@initRV.context, index, venue.productImgList, true) { _, _ -> }.apply {
                                    dialog = showDialog(-1, -1) { }
                                    dialog!!.setCanceledOnTouchOutside(true)
                                    dialog!!.setCancelable(true)
                                    val window = dialog?.window
                                    window?.setGravity(Gravity.CENTER)
                                    window?.setWindowAnimations(R.style.showPopupAnimationMore)
                                }
                            }
                        }

                    }.apply { notifyDataSetChanged(venue.productImgList) }
                }
                2 -> {
                    v.findViewById<TextView>(R.id.tv_isdata).text = "没有更多数据"
                }
            }
        }

        // Row type comes from the item's class: the footer string gives 2, a venue gives 1 and
        // anything else gives 0.
        override fun getItemViewType(position: Int) = when (currentPosition(position)) {
            is String -> 2
            is HotBroadCastVenue.HotBroadCastVenue_2 -> 1
            else -> 0
        }
    }
}
