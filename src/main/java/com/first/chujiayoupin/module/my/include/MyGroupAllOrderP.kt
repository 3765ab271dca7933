/*
 * Builds and fills the group-buy order list for MyGroupOrderView, turning each order from
 * ConnectApi.myGroupOrder into several rows of one list. The init functions install the same
 * adapter and pull-to-load hook, downLoad picks filter lists from OrderStates, fetches, and
 * flattens every order into a header row (type 0), product rows (type 1) and a footer row (type
 * 2), or one placeholder row (type -1). setOrderState, setOrderProductInfo and setOrderState1 bind
 * those three row kinds, and the footer buttons hand an order number or small model to the next
 * activity through Cache before starting it. The view's fields OrderStates, orderType, orderState,
 * model, list and productSum carry state between downLoad and the row binders.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.DialogView
import com.first.chujiayoupin.model.GroupOrderListParam
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.RepCancel
import com.first.chujiayoupin.model.SOrerDetails2
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.module.commodity.ui.OrderCancelActivity
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity
import com.first.chujiayoupin.module.commodity.ui.PublishEvaluateActivity
import com.first.chujiayoupin.module.group.ui.GroupDetailsActivity
import com.first.chujiayoupin.module.group.ui.GroupOrderDetailsActivity
import com.first.chujiayoupin.module.my.ui.MyGroupOrderView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Sets up the list: vertical layout, a minimum height, a pull hook that reruns downLoad, and a
 * four-layout adapter whose row type comes from each SOrerDetails2.
 */
fun MyGroupOrderView.initAllOrderRcy() {
    (v as BMPRecyclerView).apply {
        vertical()
        // Uses the list's own height at the time this runs; before layout that height is 0, so the
        // minimum becomes negative and sets no floor.
        minimumHeight = height - context.dip(80)
        // A pull always refetches with whatever OrderStates holds at that moment, replacing every
        // row.
        onPullLoad { downLoad() }

        // View.findViewById returns the view itself when its id matches, and downLoad later finds
        // the list again by this same id to push rows and call reset.
        findViewById<BMPRecyclerView>(R.id.rv_allorder).run {
            adapter = object : BpAdapter<SOrerDetails2>() {
                // Type -1 gives the empty placeholder, 0 the order header, 1 a product line, and
                // every other type falls to the footer layout.
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        -1 -> inflate(context) { R.layout.item_not_find_data }

                        0 -> inflate(context) { R.layout.item_group_order_top }
                        1 -> inflate(context) { R.layout.item_group_order_product }
                        else -> inflate(context) { R.layout.item_group_order_bottom }
                    }
                }
                // Only types -1, 0, 1 and 2 are bound; a row with any other type gets the footer
                // layout but none of its fields are set.
                override fun onNotify(v: View, index: Int, data: SOrerDetails2) {
                    when (getItemViewType(index)) {
                        -1 -> {
                            // The placeholder layout is shared, so the group-order image is set on
                            // every bind.
                            v.findViewById<ImageView>(R.id.no_find_data_pic).imageResource = R.mipmap.not_group_good
                        }
                        0 -> setOrderState(data, v)
                        1 -> setOrderProductInfo(data, v)
                        2 -> setOrderState1(data, v)
                    }
                }

                // The type is read from the row object at that position, so the order of rows that
                // downLoad builds alone decides which layout each position gets.
                override fun getItemViewType(position: Int): Int = currentPosition(position).type
            }
        }
    }
}

/**
 * Same setup as initAllOrderRcy; which orders this tab shows is decided only by OrderStates when
 * downLoad runs, not by which init function was called.
 */
fun MyGroupOrderView.initWaitPayRcy() {
    (v as BMPRecyclerView).apply {
        vertical()
        minimumHeight = height - context.dip(80)
        onPullLoad { downLoad() }
        findViewById<BMPRecyclerView>(R.id.rv_allorder).run {
            adapter = object : BpAdapter<SOrerDetails2>() {
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        -1 -> inflate(context) { R.layout.item_not_find_data }
                        0 -> inflate(context) { R.layout.item_group_order_top }
                        1 -> inflate(context) { R.layout.item_group_order_product }
                        else -> inflate(context) { R.layout.item_group_order_bottom }
                    }
                }
                override fun onNotify(v: View, index: Int, data: SOrerDetails2) {
                    when (getItemViewType(index)) {
                        -1 -> {
                            v.findViewById<ImageView>(R.id.no_find_data_pic).imageResource = R.mipmap.not_group_good

                        }
                        0 -> setOrderState(data, v)
                        1 -> setOrderProductInfo(data, v)
                        2 -> setOrderState1(data, v)
                    }
                }

                override fun getItemViewType(position: Int): Int = currentPosition(position).type
            }

        }
    }
}

/**
 * Same setup as initAllOrderRcy; the filter for this tab also comes only from OrderStates inside
 * downLoad.
 */
fun MyGroupOrderView.initWaitShipRcy() {
    (v as BMPRecyclerView).apply {
        vertical()
        minimumHeight = height - context.dip(80)
        onPullLoad { downLoad() }
        findViewById<BMPRecyclerView>(R.id.rv_allorder).run {
            adapter = object : BpAdapter<SOrerDetails2>() {
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        -1 -> inflate(context) { R.layout.item_not_find_data }
                        0 -> inflate(context) { R.layout.item_group_order_top }
                        1 -> inflate(context) { R.layout.item_group_order_product }
                        else -> inflate(context) { R.layout.item_group_order_bottom }
                    }
                }

                override fun onNotify(v: View, index: Int, data: SOrerDetails2) {
                    when (getItemViewType(index)) {
                        -1 -> {
                            v.findViewById<ImageView>(R.id.no_find_data_pic).imageResource = R.mipmap.not_group_good

                        }
                        0 -> setOrderState(data, v)
                        1 -> setOrderProductInfo(data, v)
                        2 -> setOrderState1(data, v)
                    }
                }

                override fun getItemViewType(position: Int): Int = currentPosition(position).type
            }
        }
    }
}

/**
 * Same setup as initAllOrderRcy, with the filter again taken from OrderStates inside downLoad.
 */
fun MyGroupOrderView.initAlreadyShipRcy() {
    (v as BMPRecyclerView).apply {
        vertical()
        minimumHeight = height - context.dip(80)
        onPullLoad { downLoad() }
        findViewById<BMPRecyclerView>(R.id.rv_allorder).run {
            adapter = object : BpAdapter<SOrerDetails2>() {
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        -1 -> inflate(context) { R.layout.item_not_find_data }
                        0 -> inflate(context) { R.layout.item_group_order_top }
                        1 -> inflate(context) { R.layout.item_group_order_product }
                        else -> inflate(context) { R.layout.item_group_order_bottom }
                    }
                }
                override fun onNotify(v: View, index: Int, data: SOrerDetails2) {
                    when (getItemViewType(index)) {
                        -1 -> {
                            v.findViewById<ImageView>(R.id.no_find_data_pic).imageResource = R.mipmap.not_group_good

                        }
                        0 -> setOrderState(data, v)
                        1 -> setOrderProductInfo(data, v)
                        2 -> setOrderState1(data, v)
                    }
                }

                override fun getItemViewType(position: Int): Int = currentPosition(position).type
            }

        }
    }
}

/**
 * Same setup as initAllOrderRcy; getItemViewType here is only written as a block body.
 */
fun MyGroupOrderView.initWaitEvaluationRcy() {
    (v as BMPRecyclerView).apply {
        vertical()
        minimumHeight = height - context.dip(80)
        onPullLoad { downLoad() }
        findViewById<BMPRecyclerView>(R.id.rv_allorder).run {
            adapter = object : BpAdapter<SOrerDetails2>() {
                override fun getView(context: Context, type: Int): View {
                    return when (type) {
                        -1 -> inflate(context) { R.layout.item_not_find_data }
                        0 -> inflate(context) { R.layout.item_group_order_top }
                        1 -> inflate(context) { R.layout.item_group_order_product }
                        else -> inflate(context) { R.layout.item_group_order_bottom }
                    }
                }
                override fun onNotify(v: View, index: Int, data: SOrerDetails2) {
                    when (getItemViewType(index)) {
                        -1 -> {
                            v.findViewById<ImageView>(R.id.no_find_data_pic).imageResource = R.mipmap.not_group_good

                        }
                        0 -> setOrderState(data, v)
                        1 -> setOrderProductInfo(data, v)
                        2 -> setOrderState1(data, v)
                    }
                }
                override fun getItemViewType(position: Int): Int {
                    return currentPosition(position).type
                }
            }

        }
    }
}

/**
 * Fetches the group orders for the current tab and rebuilds every row; runs on pull, on setup
 * through the pull hook, and again after a receipt is confirmed.
 */
fun MyGroupOrderView.downLoad() {
    // Tab mapping: "1" sends no state filter, "2" state 9, "3" state 1, "4" states 2 and 3, "5"
    // state 4; orderType is always 3. Any other value leaves both lists as they were, and the !!
    // below throws if either was never set.
    when (OrderStates) {
        "1" -> {
            orderType = mutableListOf(3)
            orderState = mutableListOf()
        }
        "2" -> {
            orderType = mutableListOf(3)
            orderState = mutableListOf(9)
        }
        "3" -> {
            orderType = mutableListOf(3)
            orderState = mutableListOf(1)
        }
        "4" -> {
            orderType = mutableListOf(3)
            orderState = mutableListOf(2, 3)
        }
        "5" -> {
            orderType = mutableListOf(3)
            orderState = mutableListOf(4)
        }
    }
    val api = load(ConnectApi::class.java)
    val call = api.myGroupOrder(GroupOrderListParam(orderState!!, orderType!!))
    call.to {
        onSuccess {
            // model keeps the whole response; the evaluate button in setOrderState1 later searches
            // its results by order number.
            model = it.result
            // The shared list is emptied before both branches; in the empty branch it stays empty,
            // because the placeholder is passed as a separate one-item list.
            list.clear()
            if (model?.results?.isEmpty()==true){
                // a single row of type -1 shows the empty placeholder
                v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.toBpAdapter()?.notifyDataSetChanged(listOf(SOrerDetails2(type = -1)))
                v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.reset()
            }else{
                // each order becomes a header row (0), product rows (1) and a footer row (2)
                model!!.results.forEach {
                    // productSum is a view field reset for each order; the header row gets 0
                    // because the Int is copied when the row is built.
                    productSum = 0
                    // Header row: the order number goes in first, the type 0 second, and
                    // groupBuy.remain is the count later shown as people still needed.
                    list.add(SOrerDetails2(it.orderNo, 0, it.commentState, productSum, it.orderState, it.orderMoney, it.groupBuy.remain))
                    // A positive giftId makes the order a gift package: every detail count is
                    // summed, but only one product row is added, carrying giftPackageProduct and
                    // no detail model.
                    if (it.giftId>0){
                        it.details.forEach { productSum += it.productCount }
                        // Product rows put "gift" or "" where header and footer put orderMoney;
                        // setOrderProductInfo tests that same value to choose its branch.
                        list.add(SOrerDetails2(it.orderNo, 1, it.commentState, productSum, it.orderState, "gift",it.groupBuy.remain,null,it.giftPackageProduct))
                    }else{
                        // For normal orders productSum is a running total, so for detail counts 2
                        // and 3 the product rows carry 2 and 5.
                        it.details.forEach { m ->
                            productSum += m.productCount
                            list.add(SOrerDetails2(it.orderNo, 1, it.commentState, productSum, it.orderState, "",it.groupBuy.remain,m))
                        }
                    }
                    // The footer gets the final sum (5 in that example), which the logistics
                    // buttons pass on as the item count.
                    list.add(SOrerDetails2(it.orderNo, 2, it.commentState, productSum, it.orderState, it.orderMoney, it.groupBuy.remain))
                }
                // The adapter receives the shared list object itself, and reset runs after the
                // rows are in place.
                v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.toBpAdapter()?.notifyDataSetChanged(list)
                v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.reset()
            }
        }
        // On failure the code and message are ignored; the rows already shown stay, and only reset
        // is called.
        onFail { code, msg -> v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.reset() }
    }

}

/**
 * Binds a header row: the order number and a label picked from the order state.
 */
fun MyGroupOrderView.setOrderState(data: SOrerDetails2, v: View) {
    v.findViewById<TextView>(R.id.tv_order_number).text = "订单编号：${data.pId}"
    // States 2 and 3 both read as pending shipment; state 7 and any unlisted value leave the label
    // untouched.
    when {
        data.state == 1 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "待付款"
        }
        data.state == 2 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "待发货"
        }
        data.state == 3 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "待发货"
        }
        data.state == 4 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "待收货"
        }
        data.state == 5 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "已完成"
        }
        data.state == 6 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "申请取消"
        }

        data.state == 8 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "已取消"
        }
        data.state == 9 -> {
            // State 9 shows how many people the group still needs, from remain, in the red colour
            // before the "in progress" text; with remain 2 it reads "还差2人" then "拼团中".
            v.findViewById<TextView>(R.id.tv_order_product_state).text = TextStorage().addText("还差${data.groupNum}人   ", -1, "#eb7a7a")
                    .addText("拼团中").spb
        }
        data.state == 10 -> {
            v.findViewById<TextView>(R.id.tv_order_product_state).text = "订单关闭"
        }
    }
}

/**
 * Binds one product row: image, tagged name, price, spec and count, plus a click that opens the
 * group order details for the row's order number.
 */
fun MyGroupOrderView.setOrderProductInfo(data: SOrerDetails2, v: View) {
    // A gift order's one row has no model: it shows the gift package, always one, without a spec.
    if (data.total == "gift") {
        // Images are loaded from the fixed host prefix plus the relative imgUrl, falling back to
        // goods_pic.
        v.findViewById<ImageView>(R.id.iv_product_image).loadImage("http://img.shop.example/cjyp${data.modelGift?.imgUrl}", defaultImg = R.mipmap.goods_pic)
        v.findViewById<TextView>(R.id.tv_order_product_name).text = TextStorage().addText("[拼团] ", -1, "#eb7a7a").addText(data.modelGift?.name ?: "").spb
        v.findViewById<TextView>(R.id.tv_order_product_price).text = TextStorage().addText("¥${data.modelGift?.price}").spb
        v.findViewById<TextView>(R.id.tv_order_product_count).text = "x1"
        v.findViewById<LinearLayout>(R.id.ll_order_details).onClick {
            // The cache key joins this view's runtime class name, "to", the target activity's
            // class name and "-data"; it is written before startActivity.
            Cache.putCache("${this@setOrderProductInfo.javaClass.name}" + "to" + "${GroupOrderDetailsActivity::class.java.name}" + "-data", data.pId)
            context.startActivity(Intent(context, GroupOrderDetailsActivity::class.java))
        }
        // Spec visibility is set in both branches, so a layout bound for a gift row and then a
        // normal row shows the spec again.
        v.findViewById<TextView>(R.id.tv_order_product_spec).visibility = View.GONE
        return
    }
    // Normal rows must carry a detail model; downLoad puts one on every non-gift product row, and
    // the !! throws otherwise.
    v.findViewById<ImageView>(R.id.iv_product_image).loadImage("http://img.shop.example/cjyp${data.model!!.imgUrl}", defaultImg = R.mipmap.goods_pic)
    v.findViewById<TextView>(R.id.tv_order_product_name).text = data.model!!.productName
    v.findViewById<TextView>(R.id.tv_order_product_name).text = TextStorage().addText("[拼团] ", -1, "#eb7a7a").addText(data.model!!.productName).spb
    v.findViewById<TextView>(R.id.tv_order_product_price).text = TextStorage().addText("¥${data.model!!.productPrice}").spb
    v.findViewById<TextView>(R.id.tv_order_product_spec).text = data.model!!.spec
    v.findViewById<TextView>(R.id.tv_order_product_count).text = TextStorage().addText("x${data.model!!.productCount}").spb
    // If pId is null nothing is cached, but the details activity still starts.
    v.findViewById<LinearLayout>(R.id.ll_order_details).onClick {
        if (data.pId!=null)Cache.putCache("${this@setOrderProductInfo.javaClass.name}" + "to" + "${GroupOrderDetailsActivity::class.java.name}" + "-data", data.pId!!)
        context.startActivity(Intent(context, GroupOrderDetailsActivity::class.java))
    }
    v.findViewById<TextView>(R.id.tv_order_product_spec).visibility = View.VISIBLE
}

/**
 * Binds a footer row: the order total, then the buttons and click targets for the order state.
 */
fun MyGroupOrderView.setOrderState1(data: SOrerDetails2, v: View) {
    // The "合计" label is drawn at size 24 and the amount in red at 26; data.total here holds
    // orderMoney from the footer row.
    v.findViewById<TextView>(R.id.tv_sum_price).text = TextStorage().addText("合计： ", 24).addText("¥${data.total}", 26, "#eb7a7a").spb
    when {
        // State 1 offers cancel and pay; tv_state3 is set only in states 1 to 4 and keeps its
        // earlier visibility in the other states.
        data.state == 1 -> {
            setStateTitle(v, "取消订单", "去支付")
            setVisibilish(v)
            v.findViewById<TextView>(R.id.tv_state3).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                // The cancel screen gets the order number with the pending-payment label, wrapped
                // in RepCancel, through the same class-name cache key.
                val repCancel = RepCancel(data.pId,"待付款")
                Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${OrderCancelActivity::class.java.name}" + "-data", repCancel)
                context.startActivity(Intent(context, OrderCancelActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${OrderPayActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, OrderPayActivity::class.java))
            }
        }
        // States 2 and 3 give the same two buttons: order details on the left and group details on
        // the right.
        data.state == 2 -> {
            setStateTitle(v, "订单详情", "拼团详情")
            setVisibilish(v)
            v.findViewById<TextView>(R.id.tv_state3).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupOrderDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupOrderDetailsActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupDetailsActivity::class.java))
            }
        }
        data.state == 3 -> {
            setStateTitle(v, "订单详情", "拼团详情")
            setVisibilish(v)
            v.findViewById<TextView>(R.id.tv_state3).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupOrderDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupOrderDetailsActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupDetailsActivity::class.java))
            }
        }
        // State 4 shows three buttons: logistics on the left, confirm receipt on the right, and
        // group details as the third.
        data.state == 4 -> {
            setStateTitle(v, "查看物流", "确认收货")
            setVisibilish(v)
            v.findViewById<TextView>(R.id.tv_state3).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.tv_state3).text = "拼团详情"

            v.findViewById<TextView>(R.id.tv_state3).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupDetailsActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                // Logistics gets the order number, the pending-receipt label and the footer's
                // final productSum.
                val logisittics = Logisittics(data.pId,"待收货",data.productSum)
                Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${LogisticsActivity::class.java.name}" + "-data", logisittics)
                context.startActivity(Intent(context, LogisticsActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                // after the receipt is confirmed, reload the list and notify listeners
                DialogView(mContext, "你确定收货吗？", data.pId) {
                    downLoad()
                    sendEvent(UserData())
                }.apply {
                    // The dialog is sized 600 by 400 dp, and the handle is kept in the view's
                    // dialog field.
                    dialog = showDialog(this@setOrderState1.context.dip(600), this@setOrderState1.context.dip(400)) { }

                }
            }
        }
        // State 5 always offers logistics; the evaluate button shows only when commentState is 1,
        // otherwise it is hidden and only logistics remains.
        data.state == 5 -> {
            setStateTitle(v, "查看物流", "评价")
            // setStateTitle has already restyled tv_state2 before this check, so it only needs to
            // set visibility here.
            if (data.commentState == 1) {
                setVisibilish(v)
                v.findViewById<TextView>(R.id.tv_state2).onClick {
                    // Evaluation needs the full order, so it is looked up in the last response by
                    // order number rather than taken from the row.
                    val o = model?.results?.firstOrNull { it.orderNo == data.pId }
                    if (o != null) {
                        Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${PublishEvaluateActivity::class.java.name}" + "-data", o)
                    }
                    // When no matching order is found, nothing is cached, but the evaluate screen
                    // still opens.
                    context.startActivity(Intent(context, PublishEvaluateActivity::class.java))
                }
            } else {
                // tv_state1 is shown here by hand, since setVisibilish is not called in this
                // branch.
                v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
            }
            // This click is set in both branches, so logistics works whether or not the evaluate
            // button is shown, and it passes the completed label with the order's item count.
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                val logisittics = Logisittics(data.pId,"已完成",data.productSum)
                Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${LogisticsActivity::class.java.name}" + "-data", logisittics)
                context.startActivity(Intent(context, LogisticsActivity::class.java))
            }
        }
        // States 6, 8 and 10 hide both buttons and set no clicks.
        data.state == 6 -> {

            setGONE(v)
        }
        data.state == 8 -> {
            setGONE(v)
        }
        // State 9 (group still forming) leads to order details and to the group page; the label
        // "邀请参团" reads as an invitation to join.
        data.state == 9 -> {
            setStateTitle(v, "订单详情", "邀请参团")
            setVisibilish(v)
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupOrderDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupOrderDetailsActivity::class.java))
            }
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                if (data.pId!=null)Cache.putCache("${this@setOrderState1.javaClass.name}" + "to" + "${GroupDetailsActivity::class.java.name}" + "-data", data.pId!!)
                context.startActivity(Intent(context, GroupDetailsActivity::class.java))
            }
        }
        data.state == 10 -> {
            setGONE(v)
        }
    }
}

/**
 * Sets both button texts; the right one always gets white 26-size text on the r_eb7a_bg
 * background, whatever the state.
 */
fun MyGroupOrderView.setStateTitle(v: View, titleLeft: String, titleRight: String) {
    v.findViewById<TextView>(R.id.tv_state1).text = titleLeft
    v.findViewById<TextView>(R.id.tv_state2).text = TextStorage().addText(titleRight, 26, "#FFFFFF").spb
    v.findViewById<TextView>(R.id.tv_state2).backgroundResource = R.drawable.r_eb7a_bg
}

/**
 * Shows both footer buttons without changing their text or clicks.
 */
fun MyGroupOrderView.setVisibilish(v: View) {
    v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.tv_state2).visibility = View.VISIBLE
}

/**
 * Hides both footer buttons; their old text and clicks stay on the views.
 */
fun MyGroupOrderView.setGONE(v: View) {
    v.findViewById<TextView>(R.id.tv_state1).visibility = View.GONE
    v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
}

/**
 * Hides the left footer button and shows the right one.
 */
fun MyGroupOrderView.setOneVisibilish(v: View) {
    v.findViewById<TextView>(R.id.tv_state1).visibility = View.GONE
    v.findViewById<TextView>(R.id.tv_state2).visibility = View.VISIBLE

}
