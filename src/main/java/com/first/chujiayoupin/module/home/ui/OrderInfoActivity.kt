/*
 * Shows a paged list of order messages loaded from ConnectApi.orderInfo, with an empty-state image
 * when the first page has none. initView builds the shared request, sets up the RecyclerView and
 * its adapter, and wires two pull actions: refresh resets paging and reloads from skip 0, and
 * load-next advances skip by take while rows remain. initData copies skip and take into the
 * request, appends the returned items to lists, pushes lists to the adapter and sends
 * UnreadNumbers. The adapter draws order entries as order rows and an Int entry as a trailing
 * no-data row. Tapping a row caches a value under a key built from both activity class names, then
 * starts the target activity.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.OrderInfos
import com.first.chujiayoupin.model.SystemInfo
import com.first.chujiayoupin.model.UnreadNumbers
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_system_info.*
import kotlinx.android.synthetic.main.item_order_info.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderInfoActivity : BaseActivity() {
    var req: SystemInfo? = null
    /**
     * Holds order entries plus, at the end, the Int 1 marker row, which is why the element type is
     * Any.
     */
    var lists: MutableList<Any> = mutableListOf()
    var skip = 0
    //一页总条数
    var take = 50
    //列表总条数
    var sizes = 0
    override fun initData() {
        // req is only assigned in initView, so initData must run after it or the !! throws.
        req!!.take = take
        req!!.skip = skip
        load(ConnectApi::class.java).orderInfo(req!!).to {
            onSuccess {
                sizes = it.result.total
                // The empty image is shown only for an empty first page; an empty later page takes
                // the else branch and adds nothing.
                if (it.result.results.isEmpty() && skip == 0) {
                    iv_kong.setShow(true)
                    iv_kong.loadImage(R.mipmap.order_not_data)
                    rv_system.setShow(false)
                    rv_system.reset()
                } else {
                    iv_kong.setShow(false)
                    rv_system.setShow(true)
                    it.result.results.forEach {
                        lists.add(it)
                    }
                    // Pages are appended rather than replaced, so a refresh depends on onPullLoad
                    // clearing lists before calling initData.
                    rv_system.toBpAdapter().notifyDataSetChanged(lists)
                    rv_system.reset()
                }
                sendEvent(UnreadNumbers())
            }
            // The list is reset on failure as well, the same as on success, and no error is shown.
            onFail { errorCode, errorMsg ->
                rv_system.reset()
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_system_info)
        initTitle("订单消息")
        req = SystemInfo(0, 0, 3)
        rv_system.vertical()
        rv_system.onPullLoad {
            lists.clear()
            skip = 0
            take = 50
            sizes = 0
            initData()
        }
        rv_system.onPullNext {
            // While rows remain past the current page, the next page is requested.
            // With take=50 and sizes=120, this sets skip=50 and keeps take=50.
            if (skip + take < sizes) {
                skip += take
                initData()
            } else {
                // trailing "no more data" row
                if (lists.size < sizes + 1) lists.add(1)
                rv_system.toBpAdapter().notifyDataSetChanged(lists)
                rv_system.reset()
            }
        }
        rv_system.adapter = object : BpAdapter<Any>() {
            override fun getView(context: Context, type: Int): View {
                return when (type) {
                    1 -> this@OrderInfoActivity.inflate { R.layout.item_order_info }
                    2 -> this@OrderInfoActivity.inflate { R.layout.item_not_data }
                    else -> View(context)
                }
            }

            override fun onNotify(v: View, index: Int, data: Any) {
                // Only type 1 is bound with data; the no-data row keeps its inflated layout as is.
                when (getItemViewType(index)) {
                    1 -> {
                        data as OrderInfos.OrderInfoList
                        v.tv_time.text = data.messageTime
                        v.tv_order_title.text = data.messageTitle
                        v.iv_image.loadImageRes(data.productPicture, placeholder = R.mipmap.banner_pic)
                        v.tv_product_name.text = data.productName
                        v.tv_product_price.text = "¥${data.productPrice}"
                        // Only message type 1 shows the logistics button. Every other branch hides
                        // it, so a reused row view does not keep a button from an earlier order.
                        when (data.orderMessageType) {
                            1 -> {
                                v.tv_order_state.text = "查看物流"
                                v.tv_order_state.setShow(true)
                                v.tv_order_state.onClick {
                                    var logistics = Logisittics(data.orderNo, "待收货", 2)
                                    // The cache key is this class name, then "to", then the
                                    // LogisticsActivity class name, then "-data"; it stores a
                                    // Logisittics built from the order number.
                                    Cache.putCache(this@OrderInfoActivity.javaClass.name + "to" + LogisticsActivity::class.java.name + "-data", logistics)
                                    startActivity(Intent(this@OrderInfoActivity, LogisticsActivity::class.java))
                                }
                            }

                            2 -> {
                                v.tv_order_state.setShow(false)
                            }
                            3 -> {
                                v.tv_order_state.setShow(false)
                            }
                            else -> {
                                v.tv_order_state.setShow(false)
                            }
                        }
                        v.rl_order_detail.onClick {
                            // When orderNo is null nothing is cached, but OrderDetailsActivity is
                            // still started.
                            data.orderNo?.let {
                                Cache.putCache(this@OrderInfoActivity.javaClass.name + "to" + OrderDetailsActivity::class.java.name + "-data", it)
                            }
                            startActivity(Intent(this@OrderInfoActivity, OrderDetailsActivity::class.java))
                        }
                    }
                }
            }

            override fun getItemViewType(position: Int): Int {
                // Items that are neither an order entry nor an Int get type 0, which getView
                // renders as a bare empty View.
                return when (currentPosition(position)) {
                    is OrderInfos.OrderInfoList -> 1
                    is Int -> 2
                    else -> 0
                }
            }

        }
    }
}
