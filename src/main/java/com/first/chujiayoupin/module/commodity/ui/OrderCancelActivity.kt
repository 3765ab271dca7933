/*
 * Shows a fixed list of cancellation reasons for an order and submits the chosen one to the
 * server. initView builds the layout and the reason list; initData takes the order from the cache
 * and wires the submit button. Row clicks and the button share the selected index Pindex. On
 * success the screen sends three refresh events, shows a toast and closes.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RMyOrderCancel
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.RepCancel
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_order_cancel.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderCancelActivity : BaseActivity() {
    var reason: String? = ""
    /**
     * Index into list of the chosen reason, or -1 when none is chosen; row clicks write it and the
     * button reads it.
     */
    var Pindex = -1
    var repCancel: RepCancel? = null
    override fun initData() {
        // The key is "to", then this class's full name, then "-data", so the launching screen must
        // store the RepCancel under that exact key.
        repCancel = Cache.popContainsCache<RepCancel>("to${javaClass.name}-data")
        // a missing order number ends setup; an empty one does not
        if (repCancel!!.OrderNo != "")
            repCancel!!.OrderNo ?: return
        bt_cancel.onClick {
            // With Pindex at -1 the reason is empty, so no request is sent and the prompt toast
            // shows; Pindex 2 gives the third entry.
            reason = if (Pindex < 0) "" else list[Pindex]
            if (reason!!.isNotEmpty()) {
                call(load(ConnectApi::class.java).orderCancel(RMyOrderCancel(repCancel!!.OrderNo!!, reason!!))) {
                    // Events for the order detail, order list and user data model types are sent
                    // only after the call succeeds, before the toast and finish.
                    sendEvent(this, RMyOrderDetails())
                    sendEvent(this, RMyOrderModel())
                    sendEvent(this, UserData())
                    // An order awaiting payment is reported as cancelled; any other state is
                    // reported as a request awaiting company review.
                    if (repCancel!!.state == "待付款")
                        toast(this@OrderCancelActivity, "已取消")
                    else toast(this@OrderCancelActivity, "申请成功，待公司审核")
                    finish()
                }
            } else toast(this@OrderCancelActivity, "请选择取消原因")
        }
    }

    /**
     * The order of this list sets the indexes stored in Pindex, and the adapter shows it in the
     * same order.
     */
    var list = listOf(
        "收货人信息有误"
        , "商品数量或款式需调整"
        , "我不想买了"
        , "一直未发货"
        , "商品缺货"
        , "其他原因"
    )

    override fun initView() {
        setContentView(R.layout.activity_order_cancel)
        initTitle("申请取消")

        rv_list.vertical()

        rv_list.adapter = object : BpAdapter<String>() {

            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_order_cancel }
            }

            override fun onNotify(v: View, index: Int, data: String) {
                v.findViewById<TextView>(R.id.tv_cancel_reason).text = data
                // Only the row whose index equals Pindex gets the selected icon; every other row
                // is reset to the unselected one.
                if (Pindex == index)
                    v.findViewById<ImageView>(R.id.order_cancel_iv_select).imageResource = R.mipmap.share_question_image
                else v.findViewById<ImageView>(R.id.order_cancel_iv_select).imageResource = R.mipmap.unselect

                v.onClick {
                    // Redrawing all rows is needed so the previously selected row's icon goes back
                    // to unselected.
                    Pindex = index
                    notifyDataSetChanged()
                }

            }

        }.notifyDataSetChanged(list)

    }
}
