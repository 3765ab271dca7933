/*
 * Shows a paged, pull-to-refresh list of venues and reports the tapped venue to the
 * HotBroadcastCall given to the constructor. initView sets up the recycler, its refresh and
 * load-more handlers and an adapter. initData requests one page using skip and take, appends the
 * results to the shared list and redraws. list, skip, take and sizes are shared by the handlers
 * and initData, so each request continues from the state the last one left.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HotBroadCastVenue
import com.first.chujiayoupin.model.HotBroadcastParam
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.sdk25.coroutines.onClick

class HotBroadcastChectk(context: Context, call: HotBroadcastCall) : BaseView(context) {
    /**
     * Holds HotBroadCastVenue_2 rows, possibly followed by a single String footer; the adapter
     * picks each row's layout from the element's class.
     */
    var list: MutableList<Any> = arrayListOf()
    /**
     * Total reported by the latest response; while it is 0, load-more sees 0 + 10 < 0 as false and
     * shows the footer at once.
     */
    var sizes=0
    var hcall: HotBroadcastCall? = null
    var param: HotBroadcastParam? = null
     var model: HotBroadCastVenue?=null
    /**
     * skip and take are copied into param on every request, so they must be set before initData
     * runs.
     */
    var skip=0
    var take=10
    init {
        hcall=call
    }
    override fun initView() {
        // initData dereferences param with !!, so it throws if it runs before this assignment.
        param = HotBroadcastParam()
        initContentView(R.layout.pop_hotbroadcasts) {
           findViewById<BMPRecyclerView>(R.id.rv_hot).vertical()
            findViewById<BMPRecyclerView>(R.id.rv_hot).vertical()
            findViewById<BMPRecyclerView>(R.id.rv_hot).onPullLoad {
                // Refresh drops all rows and resets paging before the first page is requested
                // again.
                list.clear()
                skip=0
                take=10
                sizes=0
                initData()
            }
            findViewById<BMPRecyclerView>(R.id.rv_hot).onPullNext {
                  // Another page is requested while the next skip is still below the total from the
                  // last response; with total 25 the requests are skip 0, skip 10 and skip 20, each
                  // with take 10, then 30 >= 25 shows the footer.
                  if (skip + take < sizes) {
                    skip += take
                    initData()
                } else {
                      // append the "no more data" footer only once
                      if (list.lastOrNull() !is String){
                          list.add("没有更多数据")
                      }
                      findViewById<BMPRecyclerView>(R.id.rv_hot).toBpAdapter().notifyDataSetChanged(list)
                      findViewById<BMPRecyclerView>(R.id.rv_hot).reset()
                }
            }
            // Row types come from getItemViewType below: 1 is a venue row, 2 is the footer, and
            // anything else gets an empty View.
            findViewById<BMPRecyclerView>(R.id.rv_hot).adapter = object : BpAdapter<Any>() {
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        1 -> inflate(context) {
                            R.layout.item_hot_broadcast
                        }
                        2->{
                            inflate(context) {
                                R.layout.item_not_data
                            }
                        }
                        else -> View(context)
                    }
                }

                override fun onNotify(v: View, index: Int, data: Any) {
                    when (getItemViewType(index)) {
                        1 -> {
                            // The cast holds because type 1 is returned only for
                            // HotBroadCastVenue_2 items.
                            var venue = data as HotBroadCastVenue.HotBroadCastVenue_2
                            if (venue.imgUrl.isNotEmpty()) {
                                v.findViewById<ImageView>(R.id.item_image).loadImageRes(venue.imgUrl)
                            }
                            v.findViewById<TextView>(R.id.description_tv).text = venue.venueName
                            // Tapping a row passes that row's venue to the callback. Nothing is
                            // called if hcall is null.
                            v.onClick {

                                  hcall?.CheckCallBack(venue)

                            }
                        }
                        2->{
                          v.findViewById<TextView>(R.id.tv_isdata).text="没有更多数据"
                        }
                        else -> {

                        }
                    }
                }

                // currentPosition supplies the element at this position. A String maps to 2, a
                // venue to 1 and any other element to 0.
                override fun getItemViewType(position: Int): Int {
                    val data = currentPosition(position)
                    return when (data) {
                        is String -> 2
                        is HotBroadCastVenue.HotBroadCastVenue_2 -> 1
                        else -> 0
                    }
                }
            }

        }
    }
      interface HotBroadcastCall {fun CheckCallBack(call: HotBroadCastVenue.HotBroadCastVenue_2) }

    override fun initData() {
        param!!.take=take
        param!!.skip=skip
        // The response is handled asynchronously, and skip may change again before it arrives.
        load(ConnectApi::class.java).hotbroadcastvenue(
            param
        ).to {
            onSuccess{
               model=it.result as HotBroadCastVenue

                // Stored before the rows are appended, so the next load-more compares against the
                // newest total.
                sizes=it.result.total

                if (model?.results?.isNotEmpty()!!) {
                    // Results are appended after the rows already in the list, so pages accumulate
                    // in request order.
                    model?.results?.forEach {
                        list.add(it)
                    }
                }
                getV()?.findViewById<BMPRecyclerView>(R.id.rv_hot)?.toBpAdapter()!!.notifyDataSetChanged(
                    list
                )
                // reset clears the recycler's pull or load state once the redraw is done.
                getV()?.findViewById<BMPRecyclerView>(R.id.rv_hot)?.reset()
            }
            // On failure only the loading state is cleared. list and skip keep their current
            // values.
            onFail { code, msg ->
                getV()?.findViewById<BMPRecyclerView>(R.id.rv_hot)?.reset()
            }
        }
    }

    /**
     * Registers the suspend handler on the close text view. If getV() returns null, no handler is
     * set.
     */
    fun close_tv(call: suspend CoroutineScope.(view: View?) -> Unit
    ) {
        getV()?.findViewById<TextView>(R.id.close_tv)?.onClick(handler = call)
    }


}
