/*
 * Builds and fills the order detail screen as extension functions on OrderDetailsActivity.
 * initOrderDetails sets up a five-row list whose view type equals its position, wires
 * pull-to-refresh to downLoad and wires the customer-service button. downLoad fetches the order
 * into model, feeds the list five references to that same object, and sets the bottom action bar.
 * Each row position goes to one binder: state, address, products, amounts or times. The binders
 * share activity fields (model, productSum, total, couponMoney, realPay, isCheck, orderModel), and
 * every screen change passes its argument through goCache.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.DialogView
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.RepCancel
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleTypeActivity
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.module.commodity.ui.OrderCancelActivity
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity
import com.first.chujiayoupin.module.group.ui.GroupDetailsActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

// Hands the data to the target screen through the cache, keyed by source and target class, then opens it
private fun BaseActivity.goCache(target: Class<*>, data: Any?) {
    // With null data nothing is cached, so whatever the cache already holds under this key is not
    // replaced by this call; the target screen still opens. The key joins the two full class
    // names, e.g. "<source class>to<target class>-data".
    if (data != null) {
        Cache.putCache(javaClass.name + "to" + target.name + "-data", data)
    }
    startActivity(Intent(this, target))
}

/**
 * Needs to run before downLoad, because downLoad finds the adapter created here through
 * toBpAdapter in order to push the list.
 */
fun OrderDetailsActivity.initOrderDetails() {
    findViewById<BMPRecyclerView>(R.id.rv_order_details).vertical()
    // A pull triggers a fresh request; downLoad calls reset() on the list after both success and
    // failure.
    findViewById<BMPRecyclerView>(R.id.rv_order_details).onPullLoad {
        downLoad()
    }
    findViewById<BMPRecyclerView>(R.id.rv_order_details).adapter = object : BpAdapter<MyOrderDetails>() {
        // every position of the list has its own item layout
        override fun getView(context: Context, type: Int): View {
            // Types 0 to 3 map to layouts 1 to 4, and any other type maps to layout 5. Because the
            // list always has five entries, type 4 is the only one that reaches the else branch.
            return when (type) {
                0 -> context.inflate { R.layout.item_order_details1 }
                1 -> context.inflate { R.layout.item_order_details2 }
                2 -> context.inflate { R.layout.item_order_details3 }
                3 -> context.inflate { R.layout.item_order_details4 }
                else -> context.inflate { R.layout.item_order_details5 }
            }
        }

        // Using the position as the view type gives each of the five rows its own type, so a
        // recycled view is only reused for the same position and its layout.
        override fun getItemViewType(position: Int): Int {
            return position
        }

        // All five entries are the same MyOrderDetails, so the index alone decides which part of
        // the order is bound. An index above 4 binds nothing.
        override fun onNotify(v: View, index: Int, data: MyOrderDetails) {
            when (index) {
                0 -> {
                    setOrderState(v, data)
                }
                1 -> {
                    // Row 1 is the address block: name, phone, then province, city, area and
                    // street joined in that order by TextStorage.
                    v.findViewById<TextView>(R.id.tv_receive_name).setText(data.order.receiveName)
                    v.findViewById<TextView>(R.id.tv_receive_phone).text = data.order.receivePhone
                    v.findViewById<TextView>(R.id.tv_receive_address).text = TextStorage()
                            .addText(data.order.receiveProvince)
                            .addText(data.order.receiveCity)
                            .addText(data.order.receiveArea)
                            .addText(data.order.receiveAddress).spb
                }
                2 -> {
                    setProductInfo(v, data)
                }
                3 -> {
                    setSettleAccounts(v, data)
                }
                4 -> {
                    setTimeWay(v, data)
                }
            }
        }
    }
    findViewById<FrameLayout>(R.id.order_details_kf).onClick {
        // The fallback to an empty string covers a tap before the first successful load, while
        // model is still null.
        val kfUrl = model?.kfUrl ?: ""
        if (isLogin()) {
            (this@initOrderDetails as com.first.chujiayoupin.external.BaseActivity).goCache(GoodsKfActivity::class.java, kfUrl)
        } else {
            // When the user is not logged in, the same navigation is wrapped in a NetEventModel
            // and cached under "nextEvent" instead of running now, and then the login screen
            // opens.
            Cache.putCache("nextEvent", NetEventModel("", "", { _ ->
                (this@initOrderDetails as com.first.chujiayoupin.external.BaseActivity).goCache(GoodsKfActivity::class.java, kfUrl)
            }))
            startActivity<LoginActivity>()
        }
    }
}

/**
 * Requests the order by OrderNo and Pay. OrderNo must be non-null here, since the !! throws
 * otherwise.
 */
fun OrderDetailsActivity.downLoad() {
    load(ConnectApi::class.java)
            .orderDetails(RMyOrderDetails(OrderNo!!, Pay))
            .to {
                onSuccess {
                    // productSum is recomputed from the product rows while binding, and starts
                    // from zero before the list is rebound.
                    productSum = 0
                    // model must be set before the list is rebound, because setProductInfo reads
                    // model!! while binding product rows.
                    model = it.result
                    // The row count is fixed at five whatever the order holds. Each entry is the
                    // same object, and the row index picks what gets drawn.
                    list = listOf(model!!, model!!, model!!, model!!, model!!)
                    findViewById<BMPRecyclerView>(R.id.rv_order_details).toBpAdapter().notifyDataSetChanged(list)
                    // Rows are bound later, during layout, so productSum is not final yet at this
                    // point. setBottomWay reads it only inside click handlers.
                    setBottomWay(model!!.order)
                    findViewById<BMPRecyclerView>(R.id.rv_order_details).reset()
                }
                onFail { _, _ ->
                    findViewById<BMPRecyclerView>(R.id.rv_order_details).reset()
                }
            }
}

fun OrderDetailsActivity.setOrderState(v: View, data: MyOrderDetails) {
    // Hidden first because the view can be rebound after a reload. Only states 1 and 4 make it
    // visible again, each with text from setSellTime.
    v.findViewById<TextView>(R.id.tv_end_times).visibility = View.GONE
    // States 7, 9 and any value not listed leave the state label as the layout had it.
    when (data.order.orderState) {
        1 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "待付款"
            data.order.setSellTime(v.findViewById<TextView>(R.id.tv_end_times), "付款")
            v.findViewById<TextView>(R.id.tv_end_times).visibility = View.VISIBLE
        }
        2 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "待审单"
        }
        3 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "待发货"
        }
        4 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "待收货"
            setVisibleState(v, data)
            data.order.setSellTime(v.findViewById<TextView>(R.id.tv_end_times), "确认收货")
            v.findViewById<TextView>(R.id.tv_end_times).visibility = View.VISIBLE
        }
        5 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "已完成"
            setVisibleState(v, data)
        }
        6 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "申请取消"
        }
        8 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "已取消"
        }
        10 -> {
            v.findViewById<TextView>(R.id.tv_receipt_state).text = "订单关闭"
        }
    }
    v.findViewById<TextView>(R.id.tv_order_number).text = "订单编号：${data.order.orderNo}"
    // Puts the order number on the clipboard as plain text with an empty label, then shows a short
    // toast. Each bind replaces the listener.
    v.findViewById<TextView>(R.id.tv_copy).onClick {
        val mClipboardManager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val mClipData = ClipData.newPlainText("", data.order.orderNo)
        mClipboardManager.setPrimaryClip(mClipData)
        Toast.makeText(this@setOrderState, "复制成功", Toast.LENGTH_SHORT).show()
    }

}

/**
 * Called only for states 4 and 5. It fills in and shows the express company and tracking number
 * lines.
 */
fun OrderDetailsActivity.setVisibleState(v: View, data: MyOrderDetails) {
    v.findViewById<TextView>(R.id.tv_express_way).text = TextStorage().addText("快递方式：${data.order.expressCompanyName}").spb
    v.findViewById<TextView>(R.id.tv_express_num).text = TextStorage().addText("快递号：${data.order.expressNo}").spb
    v.findViewById<TextView>(R.id.tv_express_way).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.tv_express_num).visibility = View.VISIBLE
}

/**
 * Has two modes chosen by giftId. A positive giftId shows the single gift-package product in the
 * fixed ll_product block. Otherwise the nested list shows each orderDetails row.
 */
fun OrderDetailsActivity.setProductInfo(v: View, data: MyOrderDetails) {
    // The order is kept under another name because the inner onNotify has its own data parameter,
    // an ROrderDetails, which hides this one.
    val modelData = data
    if (data.order.giftId > 0) {
        v.findViewById<RecyclerView>(R.id.rv_product).visibility = View.GONE
        v.findViewById<LinearLayout>(R.id.ll_product).visibility = View.VISIBLE
        v.findViewById<ImageView>(R.id.iv_product_image1).loadImage("http://img.shop.example/img${data.order.giftPackageProduct.imgUrl}", placeholder = R.mipmap.goods_pic)
        v.findViewById<TextView>(R.id.tv_order_product_name1).text = data.order.giftPackageProduct.name
        v.findViewById<TextView>(R.id.tv_order_product_price1).setText(TextStorage().addText("¥${data.order.giftPackageProduct.price}").spb)
        v.findViewById<TextView>(R.id.tv_after_sale1).onClick {

        }
        v.findViewById<LinearLayout>(R.id.ll_product).onClick {
            // Opens the goods screen with the gift product id passed as a string.
            goCache(GoodsNewActivity::class.java, data.order.giftPackageProduct.id.toString())
        }
    } else {
        v.findViewById<LinearLayout>(R.id.ll_product).visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.rv_product).visibility = View.VISIBLE
        // A new nested adapter is built each time row 2 is bound.
        v.findViewById<RecyclerView>(R.id.rv_product).apply {
            vertical()
            adapter = object : BpAdapter<MyOrderDetails.ROrderDetails>() {
                override fun getView(context: Context, type: Int): View {
                    // Ignores both the context and the type parameters: every product row inflates
                    // the same layout from the activity.
                    return this@setProductInfo.inflate { R.layout.item_order_details1_1 }
                }

                override fun onNotify(v: View, index: Int, data: MyOrderDetails.ROrderDetails) {
                    v.findViewById<ImageView>(R.id.iv_product_image).loadImage("http://img.shop.example/img${data.imgUrl}", placeholder = R.mipmap.goods_pic)
                    v.findViewById<TextView>(R.id.tv_order_product_name).text = data.productName
                    // Only the combination orderType 3 and orderState 9 prefixes the name with a
                    // colored tag. Every other combination shows the plain product name.
                    if (modelData.order.orderType != 3 || modelData.order.orderState != 9) {
                        v.findViewById<TextView>(R.id.tv_order_product_name).text = data.productName
                    } else {
                        v.findViewById<TextView>(R.id.tv_order_product_name).text = TextStorage()
                                .addText("[拼团]", -1, "#eb7a7a")
                                .addText(data.productName).spb
                    }
                    v.findViewById<TextView>(R.id.tv_order_product_price).text = TextStorage().addText("¥${data.productPrice}").spb
                    v.findViewById<TextView>(R.id.tv_order_product_spec).text = data.spec
                    v.findViewById<TextView>(R.id.tv_order_product_count).text = TextStorage().addText("x${data.productCount}").spb
                    v.findViewById<LinearLayout>(R.id.ll_order_details).onClick {
                        // Opens the goods detail screen with this row's productId as a string.
                        goCache(GoodsActivity::class.java, data.productId.toString())
                    }
                    // productSum is the total count over all product rows of this order.
                    productSum = modelData.orderDetails.sumBy { it.productCount }
                    // The after-sale button is set up only for states 4, 5 and 10. In other states
                    // its visibility, text and listener stay as inflated.
                    if (model!!.order.orderState == 4 || model!!.order.orderState == 5 || model!!.order.orderState == 10) {
                        // orderType 3 shows the button unless supportState is 0. Otherwise state 5
                        // needs isAllowedSupport as well as a non-zero supportState, and states 4
                        // and 10 always show it. For example, with orderType 1 and supportState 0,
                        // state 10 shows the button but state 5 hides it.
                        v.findViewById<TextView>(R.id.tv_after_sale).setShow(when {
                            modelData.order.orderType == 3 -> data.supportState != 0
                            model!!.order.orderState == 5 -> modelData.order.isAllowedSupport && data.supportState != 0
                            else -> true
                        })
                        // -1 offers to start after-sale, 1 to 4 open the after-sale detail by
                        // supportNo, and 9 opens the group detail by supportNo. Any other value,
                        // including 0, keeps the layout's text and listener.
                        when (data.supportState) {
                            -1 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "申请售后"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    // Copies this row's fields into the shared orderModel before
                                    // handing it over. orderModel must be non-null, and since one
                                    // object is changed on every tap, it holds the last row
                                    // tapped.
                                    orderModel!!.orderNo = data.orderNo
                                    orderModel!!.id = data.id
                                    orderModel!!.imgUrl = data.imgUrl
                                    orderModel!!.productName = data.productName
                                    orderModel!!.productPrice = data.productPrice
                                    orderModel!!.spec = data.spec
                                    orderModel!!.productCount = data.productCount
                                    goCache(AfterSaleTypeActivity::class.java, orderModel)
                                }
                            }
                            1 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "售后中"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    goCache(AfterSaleDetailActivity::class.java, data.supportNo)
                                }
                            }
                            2 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "售后完成"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    goCache(AfterSaleDetailActivity::class.java, data.supportNo)
                                }
                            }
                            3 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "售后关闭"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    goCache(AfterSaleDetailActivity::class.java, data.supportNo)
                                }
                            }
                            4 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "售后否决"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    goCache(AfterSaleDetailActivity::class.java, data.supportNo)
                                }
                            }
                            9 -> {
                                v.findViewById<TextView>(R.id.tv_after_sale).text = "拼团详情"
                                v.findViewById<TextView>(R.id.tv_after_sale).onClick {
                                    goCache(GroupDetailsActivity::class.java, data.supportNo)
                                }
                            }
                        }
                    }
                }
            }.apply {
                // Binds one row per orderDetails entry. If that list is empty, no rows are drawn
                // and productSum keeps the zero set in downLoad.
                notifyDataSetChanged(modelData.orderDetails)
            }
        }
    }
}

fun OrderDetailsActivity.setSettleAccounts(v: View, data: MyOrderDetails) {
    // A gift order shows the gift price as both subtotal and amount paid, with zero freight and
    // zero discount, and never computes total or realPay.
    if (data.order.giftId > 0) {
        v.findViewById<TextView>(R.id.tv_product_total).text = TextStorage().addText("¥${data.order.giftPackageProduct.price}").spb
        v.findViewById<TextView>(R.id.tv_fare).text = "¥0.00"
        v.findViewById<TextView>(R.id.tv_coupon_sum).text = "-¥0.00"
        v.findViewById<TextView>(R.id.tv_last_price).text = TextStorage().addText("¥${data.order.giftPackageProduct.price}").spb
        v.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
    } else {
        v.findViewById<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
        // total is an activity field, so it is cleared before the sum or a rebind would add onto
        // the old value. Each step is rounded through df, e.g. 2 × 12.5 gives 25.0, then + 1 ×
        // 19.8 gives 44.8.
        total = 0.0
        data.orderDetails.forEach {
            total += it.productCount * it.productPrice
            total = df.format(total).toDouble()
        }
        // The coupon line shows this combined discount, activity coupon plus group money, while
        // the two parts get their own lines below.
        couponMoney = df.format(data.order.activityCouponMoney + data.order.togetherMoney).toDouble()
        // For example, total 44.8, postage 10.0, coupon 5.0 and group discount 3.0 give 44.8 +
        // 10.0 − 8.0 = 46.8. realPay is passed through df as well.
        realPay = df.format(total + data.order.postageMoney - couponMoney).toDouble()
        v.findViewById<TextView>(R.id.tv_product_total).text = TextStorage().addText("¥$total").spb
        v.findViewById<TextView>(R.id.tv_fare).text = TextStorage().addText("¥${data.order.postageMoney}").spb
        v.findViewById<TextView>(R.id.tv_coupon_sum).text = TextStorage().addText("-¥$couponMoney").spb
        v.findViewById<TextView>(R.id.tv_togetherMoney).text = TextStorage().addText("-¥${data.order.togetherMoney}").spb
        // Each discount line is hidden only when its part is exactly 0.0.
        v.findViewById<RelativeLayout>(R.id.rl_couponXY).visibility = if (data.order.togetherMoney == 0.0) View.GONE else View.VISIBLE
        v.findViewById<TextView>(R.id.tv_ActivityCouponMoney).text = TextStorage().addText("-¥${data.order.activityCouponMoney}").spb
        v.findViewById<RelativeLayout>(R.id.coupon).visibility = if (data.order.activityCouponMoney == 0.0) View.GONE else View.VISIBLE
        // For state 1 (unpaid) the final-price field shows the literal "0.00" with no ¥ sign,
        // instead of realPay.
        if (data.order.orderState == 1) v.findViewById<TextView>(R.id.tv_last_price).text = "0.00"
        else v.findViewById<TextView>(R.id.tv_last_price).text = TextStorage().addText("¥$realPay").spb
        // rl_coupon and the arrow icon are shown only for a positive activity coupon, and a zero
        // or negative amount hides them. This also overrides the VISIBLE set for iv_icon above.
        v.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = if (data.order.activityCouponMoney <= 0) View.GONE else View.VISIBLE
        v.findViewById<ImageView>(R.id.iv_icon).visibility = if (data.order.activityCouponMoney <= 0) View.GONE else View.VISIBLE

        // Tapping toggles the coupon detail: isCheck true means collapsed with the left arrow,
        // false means expanded with the down arrow. Without a positive coupon the tap does
        // nothing. isCheck lives on the activity, so a rebind does not reset it.
        v.findViewById<RelativeLayout>(R.id.rl_dedution).onClick {
            if (data.order.activityCouponMoney > 0) {
                if (!isCheck) {
                    v.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
                    v.findViewById<ImageView>(R.id.iv_icon).imageResource = R.mipmap.left
                    isCheck = true
                } else {
                    v.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.VISIBLE
                    v.findViewById<ImageView>(R.id.iv_icon).imageResource = R.mipmap.dowm
                    isCheck = false
                }
            }
        }
    }

}

/**
 * Writes the order time, payment time, shipping time and payment method lines, but never changes
 * visibility. Callers hide the lines a state does not use.
 */
fun OrderDetailsActivity.setTime(v: View, data: MyOrderDetails) {
    v.findViewById<TextView>(R.id.tv_order_time).setText(TextStorage().addText("下单时间：${data.order.addTime}").spb)
    v.findViewById<TextView>(R.id.tv_payment_time).setText(TextStorage().addText("支付时间：${data.order.payTime}").spb)
    v.findViewById<TextView>(R.id.tv_ship_time).setText(TextStorage().addText("发货时间：${data.order.sendTime}").spb)
    v.findViewById<TextView>(R.id.tv_payment_way).setText(TextStorage().addText("支付方式：${data.order.payByEnum}").spb)
}

fun OrderDetailsActivity.setTimeWay(v: View, data: MyOrderDetails) {

    // States 6, 8 and 10 fill in their own lines instead of calling setTime. State 9 and any state
    // not listed leave the row as inflated.
    when (data.order.orderState) {
        1 -> {
            setTime(v, data)
            v.findViewById<TextView>(R.id.tv_payment_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_ship_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_payment_way).visibility = View.GONE
        }
        2 -> {
            setTime(v, data)
            v.findViewById<TextView>(R.id.tv_ship_time).visibility = View.GONE
        }
        3 -> {
            setTime(v, data)
            v.findViewById<TextView>(R.id.tv_payment_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_ship_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_payment_way).visibility = View.GONE
        }
        4 -> {
            setTime(v, data)
        }
        5 -> {
            setTime(v, data)
        }
        6 -> {
            v.findViewById<TextView>(R.id.tv_order_time).setText(TextStorage().addText("下单时间：${data.order.addTime}").spb)
            // In state 6 the payment-time line is reused for the cancel-request time, and the
            // shipping and payment-method lines are hidden.
            v.findViewById<TextView>(R.id.tv_payment_time).setText(TextStorage().addText("申请取消时间：${data.order.applyCancleTime}").spb)
            v.findViewById<TextView>(R.id.tv_ship_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_payment_way).visibility = View.GONE
        }
        8 -> {
            v.findViewById<TextView>(R.id.tv_order_time).setText(TextStorage().addText("下单时间：${data.order.addTime}").spb)
            v.findViewById<TextView>(R.id.tv_payment_time).setText(TextStorage().addText("申请取消时间：${data.order.applyCancleTime}").spb)
            // In state 8 the cancel-request line is shown only when applyCancleTime passes
            // isNotNull. The shipping-time line is reused for the cancel time.
            v.findViewById<TextView>(R.id.tv_payment_time).setVisibility(if (data.order.applyCancleTime.isNotNull())
                                                                  View.VISIBLE else View.GONE)
            v.findViewById<TextView>(R.id.tv_ship_time).setText(TextStorage().addText("取消时间：${data.order.cancelTime}").spb)
            v.findViewById<TextView>(R.id.tv_payment_way).visibility = View.GONE
        }
        9 -> {
            if (data.order.orderType != 3) {
            } else {

            }
        }
        10 -> {
            v.findViewById<TextView>(R.id.tv_order_time).setText(TextStorage().addText("下单时间：${data.order.addTime}").spb)
            // State 10 shows the order and payment times, and hides shipping and payment method.
            v.findViewById<TextView>(R.id.tv_payment_time).setText(TextStorage().addText("支付时间：${data.order.payTime}").spb)
            v.findViewById<TextView>(R.id.tv_ship_time).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_payment_way).visibility = View.GONE
        }
    }
}

/**
 * Works on the activity's bottom bar, not on a list row: tv_order_state1 is the left button and
 * tv_order_state2 the right one. The state decides the labels, the click targets, or whether
 * ll_bottom is hidden.
 */
fun OrderDetailsActivity.setBottomWay(data: MyOrderDetails.RepOrder) {
    when (data.orderState) {
        1 -> {
            // An unpaid order gets cancel on the left, which passes RepCancel with the order
            // number and a state label, and pay on the right, which passes the order number.
            setStateTitle("取消订单", "付款")
            findViewById<TextView>(R.id.tv_order_state1).onClick {
                goCache(OrderCancelActivity::class.java, RepCancel(data.orderNo, "待付款"))
            }
            findViewById<TextView>(R.id.tv_order_state2).onClick {
                goCache(OrderPayActivity::class.java, data.orderNo)
            }
        }
        2 -> {
            // Gift orders in state 2 hide the whole bar. Other orders keep only a cancel button,
            // and the right button is hidden.
            if (data.giftId > 0) {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_order_state1).text = "取消订单"
                findViewById<TextView>(R.id.tv_order_state2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_order_state1).onClick {
                    goCache(OrderCancelActivity::class.java, RepCancel(data.orderNo, "待发货"))
                }
            }
        }
        3 -> {
            // Same handling as state 2, including the same state label passed to RepCancel.
            if (data.giftId > 0) {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_order_state1).text = "取消订单"
                findViewById<TextView>(R.id.tv_order_state2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_order_state1).onClick {
                    goCache(OrderCancelActivity::class.java, RepCancel(data.orderNo, "待发货"))
                }
            }
        }
        4 -> {
            setStateTitle("查看物流", "确认收货")
            findViewById<TextView>(R.id.tv_order_state1).onClick {
                // productSum is read when the button is tapped, after row 2 has normally been
                // bound and summed the counts. The !! throws if it is still null.
                goCache(LogisticsActivity::class.java, Logisittics(data.orderNo, "待收货", productSum!!))
            }
            findViewById<TextView>(R.id.tv_order_state2).onClick {
                // ask for confirmation, then reload the order and notify the order list and user data
                DialogView(this@setBottomWay, "你确定收货吗？", data.orderNo) {
                    downLoad()
                    sendEvent(RMyOrderModel())
                    sendEvent(UserData())
                }.apply {
                    // The dialog is sized 600 by 400 dip, and the returned dialog is kept in
                    // DialogView's dialog field.
                    dialog = showDialog(this@setBottomWay.dip(600), this@setBottomWay.dip(400)) { }
                }
            }
            // The texts are set again after setStateTitle, which replaces the right button's
            // styled label with plain text; the background stays.
            findViewById<TextView>(R.id.tv_order_state1).text = "查看物流"
            findViewById<TextView>(R.id.tv_order_state2).text = "确认收货"
        }
        5 -> {
            // A completed order keeps only the right button, styled like setStateTitle does it,
            // which opens logistics with the "已完成" label.
            findViewById<TextView>(R.id.tv_order_state2).text = TextStorage().addText("查看物流", 24, "#FFFFFF").spb
            findViewById<TextView>(R.id.tv_order_state2).backgroundResource = R.drawable.r100_eb7a_bg
            findViewById<TextView>(R.id.tv_order_state1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_state2).onClick {
                goCache(LogisticsActivity::class.java, Logisittics(data.orderNo, "已完成", productSum!!))
            }
        }
        // States 6, 8 and 10 hide the bar. Any state not handled here leaves the bar as it was.
        6 -> {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
        8 -> {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
        10 -> {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        }
    }
}

/**
 * The left label is set as plain text. The right label is built by TextStorage in white and gets
 * the rounded background drawable.
 */
fun OrderDetailsActivity.setStateTitle(titleLeft: String, titleRight: String) {
    findViewById<TextView>(R.id.tv_order_state1).text = titleLeft
    findViewById<TextView>(R.id.tv_order_state2).text = TextStorage().addText(titleRight, 24, "#FFFFFF").spb
    findViewById<TextView>(R.id.tv_order_state2).backgroundResource = R.drawable.r100_eb7a_bg
}
