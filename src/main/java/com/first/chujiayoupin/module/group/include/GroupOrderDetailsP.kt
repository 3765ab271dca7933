/*
 * Builds the group-buy order detail screen as extension functions on its activity. downLoad
 * fetches the order and feeds five copies of it to the list that initOrderDetails installs, so
 * that setup must come first. Each row reads its own part of the order (status, address, products,
 * money, times), and setBottomWay fills the action bar from the order state. model and productSum
 * are activity fields written during fetch and binding and read later by click handlers. Each
 * hand-off to another screen stores its payload in Cache under a key of this activity's class
 * name, "to", the target's class name and "-data", then starts the target with a plain Intent.
 */
package com.first.chujiayoupin.module.group.include

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.DialogView
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.RepCancel
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleTypeActivity
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.module.commodity.ui.OrderCancelActivity
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity
import com.first.chujiayoupin.module.group.ui.GoodsGroupActivity
import com.first.chujiayoupin.module.group.ui.GroupDetailsActivity
import com.first.chujiayoupin.module.group.ui.GroupOrderDetailsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_group_order_details.*
import kotlinx.android.synthetic.main.item_order_my.view.*
import kotlinx.android.synthetic.main.item_order_info5.view.*
import kotlinx.android.synthetic.main.item_order_product.view.*
import kotlinx.android.synthetic.main.item_order_pay.view.*
import kotlinx.android.synthetic.main.item_order_time.view.*
import kotlinx.android.synthetic.main.item_order_info7.view.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Sets up the detail list with a vertical layout and an adapter whose rows are fixed sections; how
 * many rows appear comes from the five-item list that downLoad supplies.
 */
fun GroupOrderDetailsActivity.initOrderDetails() {
    rv_order_details.vertical()
    rv_order_details.setAdapter(object : BpAdapter<MyOrderDetails>() {
        // Returning the position as the view type gives each row its own layout: types 0 to 3 map
        // to status, address, products and payment, and any other type (index 4) maps to the time
        // row. onNotify switches on the same indices.
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getView(context: Context, type: Int): View {
            return when (type) {
                0 -> inflate(context) { R.layout.item_order_my } // 订单状态
                1 -> inflate(context) { R.layout.item_order_info5 } // 联系人地址
                2 -> inflate(context) { R.layout.item_order_product } // 商品
                3 -> inflate(context) { R.layout.item_order_pay } // 支付
                else -> inflate(context) { R.layout.item_order_time } // 下单时间
            }
        }

        override fun onNotify(v: View, index: Int, data: MyOrderDetails) {
            when (index) {
                0 -> setOrderState(v, data)
                1 -> {
                    v.tv_receive_name.text = data.order.receiveName
                    v.tv_receive_phone.text = data.order.receivePhone
                    // Province, city, area and street detail are appended in that order into one
                    // address text.
                    v.tv_receive_address.text = TextStorage()
                            .addText(data.order.receiveProvince)
                            .addText(data.order.receiveCity)
                            .addText(data.order.receiveArea)
                            .addText(data.order.receiveAddress)
                            .spb
                }
                // The product and payment rows take the whole MyOrderDetails because both branch
                // on whether the order is a gift package or has normal product lines.
                2 -> setProductInfo(v, data)
                3 -> setSettleAccounts(v, data)
                4 -> setTimeWay(v, data)
            }
        }
    })

}

/**
 * Fetches the order identified by OrderNo and Pay and refreshes the whole screen. OrderNo!! throws
 * if OrderNo is null, before any request is made. The confirm-receipt dialog calls this again to
 * reload after the state changes.
 */
fun GroupOrderDetailsActivity.downLoad() {
    to(load(ConnectApi::class.java).orderDetails(RMyOrderDetails(OrderNo!!, Pay))) {
        // 成功
        onSuccess {
            // Product rows set productSum as they bind, and it is zeroed before the new list
            // reaches the adapter. The logistics hand-off later passes this count on.
            productSum = 0
            model = it.result
            // The same model is repeated five times so the adapter shows exactly five rows; each
            // row binds the full order and picks its own fields by index.
            list = listOf(model!!, model!!, model!!, model!!, model!!)
            rv_order_details.toBpAdapter().notifyDataSetChanged(list)
            // The bottom bar sits outside the list, so it is filled directly from the loaded order
            // right after the list update.
            setBottomWay(model!!.order)

            // reset is called on the success path here and on the failure path below, so neither
            // outcome skips it.
            rv_order_details.reset()
        }
        // 失败
        onFail { e, errorMsg -> rv_order_details.reset() }
    }
}

/**
 * Fills the status row. The label comes from orderState, and states 2 and 3 both show awaiting
 * shipment. A state not listed, such as 7, leaves the label text as it was. Only states 4 and 5
 * add the courier lines through setVisibleState.
 */
fun GroupOrderDetailsActivity.setOrderState(v: View, data: MyOrderDetails) {
    when (data.order.orderState) {
        1 -> {
            v.tv_receipt_state.text = "待付款"
            // setSellTime gets the countdown text view and the action word; the view is made
            // visible right after. Branches other than 1 and 4 leave its visibility alone.
            data.order.setSellTime(v.tv_end_times, "付款")
            v.tv_end_times.visibility = View.VISIBLE
        }
        2 -> {
            v.tv_receipt_state.text = "待发货"
        }
        3 -> {
            v.tv_receipt_state.text = "待发货"
        }
        4 -> {
            v.tv_receipt_state.text = "待收货"
            setVisibleState(v, data)
            data.order.setSellTime(v.tv_end_times, "确认收货")
            v.tv_end_times.visibility = View.VISIBLE
        }
        5 -> {
            v.tv_receipt_state.text = "已完成"
            setVisibleState(v, data)
        }
        6 -> {
            v.tv_receipt_state.text = "申请取消"
        }
        8 -> {
            v.tv_receipt_state.text = "已取消"
        }
        9 -> {
            v.tv_receipt_state.text = "拼团中"
        }
        10 -> {
            v.tv_receipt_state.text = "订单关闭"
        }
    }
    v.tv_order_number.text = "订单编号：" + data.order.orderNo
    // Copying puts only the raw orderNo, without the label prefix shown above, on the clipboard as
    // plain text with an empty label.
    v.tv_copy.onClick {
        val mClipboardManager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mClipboardManager.setPrimaryClip(ClipData.newPlainText("", data.order.orderNo))
        toast("复制成功")
    }
}

/**
 * Shows the courier company and tracking number lines. Both texts are set before the lines become
 * visible. Within this code it is called only from the status row, for states 4 and 5.
 */
fun GroupOrderDetailsActivity.setVisibleState(v: View, data: MyOrderDetails) {
    v.tv_express_way.text = TextStorage()
            .addText("快递方式：" + data.order.expressCompanyName)
            .spb
    v.tv_express_num.text = TextStorage()
            .addText("快递号：" + data.order.expressNo)
            .spb
    v.tv_express_way.visibility = View.VISIBLE
    v.tv_express_num.visibility = View.VISIBLE
}

/**
 * Fills the product row. An order with giftId above zero is a gift package and shows one fixed
 * product view while hiding the nested list. Otherwise the nested list shows one line per entry in
 * orderDetails and the single view is hidden. Both paths set both visibilities, so a re-bind that
 * switches kind shows only one of them.
 */
fun GroupOrderDetailsActivity.setProductInfo(v: View, data: MyOrderDetails) {
    // 礼包
    if (data.order.giftId > 0) {
        v.rv_product.visibility = View.GONE
        v.ll_product.visibility = View.VISIBLE
        // Image paths are relative and are appended to a fixed host prefix; the product lines
        // below use the same prefix.
        v.iv_product_image1.loadImage("http://img.shop.example/img" + data.order.giftPackageProduct.imgUrl, error = R.mipmap.goods_pic)
        v.tv_order_product_name1.text = data.order.giftPackageProduct.name
        v.tv_order_product_price1.text = TextStorage()
                .addText("¥" + data.order.giftPackageProduct.price)
                .spb
        v.tv_after_sale1.onClick {

        }
        v.ll_product.onClick {
            // Opening a gift package passes the package product id, as a string, to
            // GoodsNewActivity.
            Cache.putCache(this@setProductInfo.javaClass.name + "to" + GoodsNewActivity::class.java.name + "-data", data.order.giftPackageProduct.id.toString())
            startActivity(Intent(this@setProductInfo, GoodsNewActivity::class.java))
        }

    } else {// 商品
        v.ll_product.visibility = View.GONE
        v.rv_product.visibility = View.VISIBLE
        v.rv_product.vertical()
        // A new nested adapter is created on every bind of the product row, and its list is the
        // order's orderDetails.
        v.rv_product.setAdapter(object : BpAdapter<MyOrderDetails.ROrderDetails>() {
            override fun getView(context: Context, type: Int): View {
                return inflate(this@setProductInfo) { R.layout.item_order_info7 }
            }

            // Binds one order line. Here data shadows the outer MyOrderDetails and is a single
            // line item, while order-level values are read from the activity's model.
            override fun onNotify(v: View, index: Int, data: MyOrderDetails.ROrderDetails) {
                v.iv_product_image.loadImage("http://img.shop.example/img" + data.imgUrl, error = R.mipmap.goods_pic)
                v.tv_order_product_name.text = TextStorage()
                        .addText("[拼团] ", size = -1, color = "#eb7a7a")
                        .addText(data.productName)
                        .spb
                v.tv_order_product_price.text = TextStorage()
                        .addText("¥" + data.productPrice)
                        .spb
                v.tv_order_product_spec.text = data.spec
                v.tv_order_product_count.text = TextStorage()
                        .addText("x" + data.productCount)
                        .spb
                v.ll_order_details.onClick {
                    // A groupBuyState of 0 or 3 opens the ordinary goods page with just the
                    // product id. Any other value opens the group-buy goods page with the
                    // group-buying activity id and the product id stored together. A null model or
                    // order also takes the group-buy path, because null equals neither 0 nor 3.
                    if (model?.order?.groupBuyState == 0 || model?.order?.groupBuyState == 3) {
                        Cache.putCache(this@setProductInfo.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.productId.toString())
                        startActivity(Intent(this@setProductInfo, GoodsActivity::class.java))
                    } else {
                        Cache.putCache(this@setProductInfo.javaClass.name + "to" + GoodsGroupActivity::class.java.name + "-data", model?.order?.activityGroupBuyingId to data.productId)
                        startActivity(Intent(this@setProductInfo, GoodsGroupActivity::class.java))
                    }
                }
                // Each bind sets productSum to the quantity total of all lines, so lines with
                // counts 2 and 3 give a productSum of 5.
                productSum = model!!.orderDetails.sumBy { it.productCount }
                // After-sale actions are set only for orderState 2 or 4; in other states this code
                // does not touch the button's visibility or text.
                if (model!!.order.orderState == 2 || model!!.order.orderState == 4){
                    // A supportState of 0 hides the button and every other value shows it. The
                    // when below sets the text and click target for -1 through 4.
                    v.tv_after_sale.visibility = if(data.supportState == 0) View.GONE else View.VISIBLE
                    when (data.supportState){// 售后状态 -1未售后 1售后中 2售后完成 3售后关闭 4售后否决
                        -1-> { // 未售后
                            v.tv_after_sale.text = "申请售后"
                            v.tv_after_sale.onClick {
                                // orderModel must be non-null, because each assignment uses !!. It
                                // is one shared object, so each tap overwrites the fields left by
                                // any earlier line before the object is cached for
                                // AfterSaleTypeActivity.
                                orderModel!!.orderNo = data.orderNo  //订单号
                                orderModel!!.id = data.id //详情表ID
                                orderModel!!.imgUrl = data.imgUrl  //产品图片
                                orderModel!!.productName = data.productName //产品名称
                                orderModel!!.productPrice = data.productPrice  //产品价格
                                orderModel!!.spec = data.spec //规格
                                orderModel!!.productCount = data.productCount //数量
                                orderModel?.let { Cache.putCache(this@setProductInfo.javaClass.name + "to" + AfterSaleTypeActivity::class.java.name + "-data", it) }
                                startActivity(Intent(this@setProductInfo, AfterSaleTypeActivity::class.java))// 申请售后
                            }
                        }
                        // States 1 to 4 all open the after-sale detail page. The supportNo is
                        // cached only when it is present, but the page is started either way.
                        1-> {// 售后中
                            v.tv_after_sale.text = "售后中"
                            v.tv_after_sale.onClick {
                                data.supportNo?.let { Cache.putCache(this@setProductInfo.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", it) }
                                startActivity(Intent(this@setProductInfo, AfterSaleDetailActivity::class.java))// 售后详情
                            }
                        }
                        2-> {// 售后完成
                            v.tv_after_sale.text = "售后完成"
                            v.tv_after_sale.onClick {
                                data.supportNo?.let { Cache.putCache(this@setProductInfo.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", it) }
                                startActivity(Intent(this@setProductInfo, AfterSaleDetailActivity::class.java))// 售后详情
                            }
                        }
                        3-> { // 售后关闭
                            v.tv_after_sale.text = "售后关闭"
                            v.tv_after_sale.onClick {
                                data.supportNo?.let { Cache.putCache(this@setProductInfo.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", it) }
                                startActivity(Intent(this@setProductInfo, AfterSaleDetailActivity::class.java))// 售后详情
                            }
                        }
                        4-> { // 售后否决
                            v.tv_after_sale.text = "售后否决"
                            v.tv_after_sale.onClick {
                                data.supportNo?.let { Cache.putCache(this@setProductInfo.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", it) }
                                startActivity(Intent(this@setProductInfo, AfterSaleDetailActivity::class.java))// 售后详情
                            }
                        }
                    }
                }

            }
        }.notifyDataSetChanged(data.orderDetails))

    }
}

/**
 * Fills the payment summary row. For a gift package, the product total and the paid amount both
 * equal the package price, with zero freight and zero discount. For other orders, total sums count
 * times price over the lines, and couponMoney adds the activity discount to the group-buy
 * discount. realPay is total plus postage minus couponMoney. All three values are stored on the
 * activity.
 */
fun GroupOrderDetailsActivity.setSettleAccounts(v: View, data: MyOrderDetails) {
    // 礼包
    if (data.order.giftId > 0) {
        v.tv_product_total.text = TextStorage()
                .addText("¥" + data.order.giftPackageProduct.price)
                .spb
        v.tv_fare.text = "¥0.00"
        v.tv_coupon_sum.text = "-¥0.00"
        v.tv_last_price.text = TextStorage()
                .addText("¥" + data.order.giftPackageProduct.price)
                .spb
        v.iv_icon.visibility = View.GONE
    } else {
        v.iv_icon.visibility = View.VISIBLE
        // total is reset before summing so that a re-bind does not add onto the previous sum.
        total = 0.0
        // For lines of 2 at 10.0 and 1 at 5.5, total is 25.5. With postage 6.0,
        // activityCouponMoney 3.0 and togetherMoney 2.0, couponMoney is 5.0 and realPay is 26.5.
        // Amounts are joined to the currency sign by string concatenation, so 25.5 shows as ¥25.5.
        data.orderDetails.forEach { total = total!! + it.productCount * it.productPrice }
        couponMoney = data.order.activityCouponMoney + data.order.togetherMoney
        realPay = total!! + data.order.postageMoney - couponMoney
        v.tv_product_total.text = TextStorage().addText("¥" + total).spb
        v.tv_fare.text = TextStorage().addText("¥" + data.order.postageMoney).spb
        v.tv_coupon_sum.text = TextStorage().addText("-¥" + couponMoney).spb  // 抵价券

        v.tv_togetherMoney.text = TextStorage().addText("-¥" + data.order.togetherMoney).spb// 拼团
        // Each discount line is hidden only when its amount is exactly 0.00.
        v.rl_couponXY.visibility = if (data.order.togetherMoney == 0.00) View.GONE else View.VISIBLE  // 拼团

        v.tv_ActivityCouponMoney.text = TextStorage().addText("-¥" + data.order.activityCouponMoney).spb // 活动
        v.coupon.visibility = if (data.order.activityCouponMoney == 0.00) View.GONE else View.VISIBLE // 活动

        // An unpaid order (state 1) shows 0.00 as the paid amount instead of realPay.
        if (data.order.orderState == 1) {
            v.tv_last_price.text = "0.00"
        } else {
            v.tv_last_price.text = TextStorage()
                    .addText("¥" + realPay)
                    .spb
        }
        // The expandable discount detail and its arrow are shown only when there is an activity
        // discount. This overrides the arrow visibility set at the top of this branch.
        v.rl_coupon.visibility = if (data.order.activityCouponMoney > 0) View.VISIBLE else View.GONE
        v.iv_icon.visibility = if (data.order.activityCouponMoney > 0) View.VISIBLE else View.GONE
        // Tapping the deduction row toggles the discount detail only when there is an activity
        // discount. isCheck is an activity field, not tied to this view, so its value carries over
        // across re-binds. When it is false, a tap collapses the detail and sets it true; the next
        // tap expands the detail and sets it false.
        v.rl_dedution.onClick {
            if (data.order.activityCouponMoney > 0) {
                if (!isCheck) { // 收起
                    v.rl_coupon.visibility = View.GONE
                    v.iv_icon.imageResource = R.mipmap.left
                    isCheck = true
                } else {//展开
                    v.rl_coupon.visibility = View.VISIBLE
                    v.iv_icon.imageResource = R.mipmap.dowm
                    isCheck = false
                }
            }
        }
    }

}

/**
 * Writes all four time lines (order, payment, shipping, payment method) but changes no visibility;
 * setTimeWay hides whichever lines a state does not use.
 */
fun GroupOrderDetailsActivity.setTime(v: View, data: MyOrderDetails) {
    v.tv_order_time.text = TextStorage()
            .addText("下单时间：" + data.order.addTime)
            .spb
    v.tv_payment_time.text = TextStorage()
            .addText("支付时间：" + data.order.payTime)
            .spb
    v.tv_ship_time.text = TextStorage()
            .addText("发货时间：" + data.order.sendTime)
            .spb
    v.tv_payment_way.text = TextStorage()
            .addText("支付方式：" + data.order.payByEnum)
            .spb
}

/**
 * Fills the time row by orderState. States 1 to 5 use setTime and then hide some lines: 1 keeps
 * only the order time, 2 and 3 hide the shipping time, and 4 and 5 keep all four. The other states
 * write their texts directly and reuse lines. The payment-time line carries the cancel-request
 * time for 6, 8 and 10, and the shipping-time line carries the cancellation time for 8 and 10.
 */
fun GroupOrderDetailsActivity.setTimeWay(v: View, data: MyOrderDetails) {
    when (data.order.orderState) {
        1 -> { //下单时间
            setTime(v, data)
            v.tv_payment_time.visibility = View.GONE
            v.tv_ship_time.visibility = View.GONE
            v.tv_payment_way.visibility = View.GONE
        }
        2 -> {
            setTime(v, data)
            v.tv_ship_time.visibility = View.GONE
        }
        3 -> {
            setTime(v, data)
            v.tv_ship_time.visibility = View.GONE
        }
        4 -> {
            setTime(v, data)
        }
        5 -> {
            setTime(v, data)
        }
        6 -> {
            v.tv_order_time.text = TextStorage()
                    .addText("下单时间：" + data.order.addTime)
                    .spb
            v.tv_payment_time.text = TextStorage()
                    .addText("申请取消时间：" + data.order.applyCancleTime)
                    .spb
            v.tv_ship_time.visibility = View.GONE
            v.tv_payment_way.visibility = View.GONE
        }
        8 -> {
            v.tv_order_time.text = TextStorage()
                    .addText("下单时间：" + data.order.addTime)
                    .spb
            v.tv_payment_time.text = TextStorage()
                    .addText("申请取消时间：" + data.order.applyCancleTime)
                    .spb
            // For states 8 and 10, the cancel-request line is shown only when isNotNull accepts
            // applyCancleTime; state 6 never checks it.
            v.tv_payment_time.visibility = if (isNotNull(data.order.applyCancleTime)) View.VISIBLE else View.GONE
            v.tv_ship_time.text = TextStorage()
                    .addText("取消时间：" + data.order.cancelTime)
                    .spb
            v.tv_payment_way.visibility = View.GONE
        }
        // A group still forming (state 9) shows the order and payment times only.
        9 -> {
            v.tv_order_time.text = TextStorage()
                    .addText("下单时间：" + data.order.addTime)
                    .spb
            v.tv_payment_time.text = TextStorage()
                    .addText("支付时间：" + data.order.payTime)
                    .spb
            v.tv_ship_time.visibility = View.GONE
            v.tv_payment_way.visibility = View.GONE
        }
        10 -> {
            v.tv_order_time.text = TextStorage()
                    .addText("下单时间：" + data.order.addTime)
                    .spb
            v.tv_payment_time.text = TextStorage()
                    .addText("申请取消时间：" + data.order.applyCancleTime)
                    .spb
            v.tv_payment_time.visibility = if (isNotNull(data.order.applyCancleTime)) View.VISIBLE else View.GONE
            v.tv_ship_time.text = TextStorage()
                    .addText("取消时间：" + data.order.cancelTime)
                    .spb
            v.tv_payment_way.visibility = View.GONE
        }
    }

}

/**
 * Configures the bottom action bar by order state. The two-button states, 1 and 4, show
 * tv_order_state1 and the styled tv_order_state2. The single-action states, 2, 3, 5 and 9, hide
 * tv_order_state1. States 6, 8 and 10 hide the whole bar, and states not listed leave it as it
 * was.
 */
fun GroupOrderDetailsActivity.setBottomWay(data: MyOrderDetails.RepOrder) {
    when (data.orderState) {
        // 1待支付
        1 -> {
            val titleLeft = "取消订单"
            val titleRight = "付款"
            tv_order_state1.text = titleLeft
            tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
            tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
            tv_order_state2.visibility = View.VISIBLE
            tv_order_state1.visibility = View.VISIBLE
            tv_buy_again.visibility = View.GONE
            // 取消订单
            tv_order_state1.onClick {
                // Cancelling passes the order number together with the pending-payment label,
                // wrapped in RepCancel.
                Cache.putCache(this@setBottomWay.javaClass.name + "to" + OrderCancelActivity::class.java.name + "-data", RepCancel(data.orderNo, "待付款")) // 取消订单
                startActivity(Intent(this@setBottomWay, OrderCancelActivity::class.java))
            }
            // 付款
            tv_order_state2.onClick {
                // The pay page gets only the order number. If orderNo is null nothing is cached,
                // but the page still opens.
                data.orderNo?.let { Cache.putCache(this@setBottomWay.javaClass.name + "to" + OrderPayActivity::class.java.name + "-data", it) } // 支付
                startActivity(Intent(this@setBottomWay, OrderPayActivity::class.java))
            }
        }
        // 2待发货
        2 -> {
            val titleRight = "拼团详情"
            tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
            tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
            tv_order_state2.visibility = View.VISIBLE
            tv_order_state1.visibility = View.GONE
            tv_buy_again.visibility = View.GONE
            // States 2, 3 and 9 all send the order number to the group details page.
            tv_order_state2.onClick {
                data.orderNo?.let { Cache.putCache(this@setBottomWay.javaClass.name + "to" + GroupDetailsActivity::class.java.name + "-data", it) } // 拼团详情
                startActivity(Intent(this@setBottomWay, GroupDetailsActivity::class.java))
            }
        }
        // 3待发货
        3 -> {
            val titleRight = "拼团详情"
            tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
            tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
            tv_order_state2.visibility = View.VISIBLE
            tv_order_state1.visibility = View.GONE
            tv_buy_again.visibility = View.GONE
            tv_order_state2.onClick {
                data.orderNo?.let { Cache.putCache(this@setBottomWay.javaClass.name + "to" + GroupDetailsActivity::class.java.name + "-data", it) } // 拼团详情
                startActivity(Intent(this@setBottomWay, GroupDetailsActivity::class.java))
            }
        }
        // 4待收货
        4 -> {
            val titleLeft = "查看物流"
            val titleRight = "确认收货"
            setStateTitle(titleLeft, titleRight)
            // 查看物流
            tv_order_state1.onClick {
                // productSum is read when the button is tapped, not when it is set up. For a gift
                // order the product list adapter is never used, so productSum stays at the 0 that
                // downLoad set. The !! throws if it is null.
                Cache.putCache(this@setBottomWay.javaClass.name + "to" + LogisticsActivity::class.java.name + "-data", Logisittics(data.orderNo, "待收货", productSum!!)) // 查看物流
                startActivity(Intent(this@setBottomWay, LogisticsActivity::class.java))
            }
            // 确认收货
            tv_order_state2.onClick {
                // The callback given to DialogView re-fetches the order, which rebuilds both the
                // list and the bottom bar for the new state. It also posts RMyOrderModel and
                // UserData events for listeners elsewhere.
                val dialogView = DialogView(this@setBottomWay, "你确定收货吗？", data.orderNo) {
                    downLoad() // 初始化数据
                    sendEvent(RMyOrderModel()) // 我的订单状态改变
                    sendEvent(UserData()) // 我的订单状态改变
                }
                // The dialog is 600 by 400 dip and centred, and dialog holds the dialog that was
                // shown.
                dialogView.dialog = dialogView.showDialog(dip(600), dip(400)) {
                    gravity = Gravity.CENTER
                }

            }
            // State 4 also shows a third button, tv_buy_again, relabelled as a link that opens
            // group details with the order number.
            tv_buy_again.visibility = View.VISIBLE
            tv_buy_again.text = "拼团详情"
            tv_buy_again.onClick {
                data.orderNo?.let { Cache.putCache(this@setBottomWay.javaClass.name + "to" + GroupDetailsActivity::class.java.name + "-data", it) } // 拼团详情
                startActivity(Intent(this@setBottomWay, GroupDetailsActivity::class.java))
            }
            // These run after setStateTitle and set the same labels, so tv_order_state2 keeps the
            // styled span.
            tv_order_state1.text = titleLeft
            tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
        }
        // 5已完成
        5 -> {
            // Completed orders offer only the logistics view, on the right button; this branch
            // does not set that button's visibility.
            val titleRight = "查看物流"
            tv_order_state2.text = TextStorage()
                    .addText(titleRight, size = 24, color = "#FFFFFF")
                    .spb
            tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
            tv_order_state1.visibility = View.GONE
            tv_order_state2.onClick {
                Cache.putCache(this@setBottomWay.javaClass.name + "to" + LogisticsActivity::class.java.name + "-data", Logisittics(data.orderNo, "已完成", productSum!!)) // 查看物流
                startActivity(Intent(this@setBottomWay, LogisticsActivity::class.java))
            }
        }
        // 6申请取消
        6 -> {
            // Cancel-requested (6), cancelled (8) and closed (10) orders hide the whole action
            // bar.
            ll_bottom.visibility = View.GONE
        }
        // 8已取消
        8 -> {
            ll_bottom.visibility = View.GONE
        }
        // 9拼团中
        9 -> {
            // While the group is still forming, the single button invites others to join and opens
            // the group details page for this order.
            val titleRight = "邀请参团"
            tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
            tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
            tv_order_state2.visibility = View.VISIBLE
            tv_order_state1.visibility = View.GONE
            tv_buy_again.visibility = View.GONE
            tv_order_state2.onClick {
                data.orderNo?.let { Cache.putCache(this@setBottomWay.javaClass.name + "to" + GroupDetailsActivity::class.java.name + "-data", it) } // 拼团详情
                startActivity(Intent(this@setBottomWay, GroupDetailsActivity::class.java))
            }
        }
        // 10 订单关闭
        10 -> {
            ll_bottom.visibility = View.GONE
        }
    }
}

/**
 * Shared two-button layout: the left button gets a plain label and the right button gets a 24-size
 * white span on the rounded background. The extra tv_buy_again button is hidden.
 */
fun GroupOrderDetailsActivity.setStateTitle(titleLeft: String, titleRight: String) {
    tv_order_state1.text = titleLeft
    tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
    tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
    tv_order_state2.visibility = View.VISIBLE
    tv_order_state1.visibility = View.VISIBLE
    tv_buy_again.visibility = View.GONE
}

/**
 * Single-button variant of setStateTitle: only the styled right button is shown, and both the left
 * button and tv_buy_again are hidden.
 */
fun GroupOrderDetailsActivity.setStateTitle2(titleRight: String) {
    tv_order_state2.text = TextStorage().addText(titleRight, size = 24, color = "#FFFFFF").spb
    tv_order_state2.backgroundResource = R.drawable.r100_eb7a_bg
    tv_order_state2.visibility = View.VISIBLE
    tv_order_state1.visibility = View.GONE
    tv_buy_again.visibility = View.GONE
}
