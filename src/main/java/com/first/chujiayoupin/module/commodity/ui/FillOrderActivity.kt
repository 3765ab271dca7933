/*
 * Drives an order-confirmation screen. It pops a cached ROrderConfirm request, fetches the order
 * preview from ConnectApi, then lets the user pick an address and a coupon before submitting. The
 * address and coupon choices arrive as event-bus objects. Each one updates the shared fields yf,
 * yhq and mDiscounType and recomputes the price label from them, so the shown total depends on the
 * order in which those events arrive. Data for other screens is handed over through Cache keys of
 * the form sender name + "to" + receiver name + "-data". On submit, server error codes map to
 * toasts or dialogs, and success leads to the details screen or a pay sheet.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.getWidth
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showAnimDialog
import com.renlalix.base_lib.view.showNoCancelDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.OrderSubmit
import com.first.chujiayoupin.model.RGetPostMoney
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.OrderAddressActivity
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.commodity.OrderNotFindActivity
import com.first.chujiayoupin.module.commodity.goods.ui.OrderPayView
import com.first.chujiayoupin.module.commodity.include.initGoods
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_fill_order.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FillOrderActivity : BaseActivity() {

    /**
     * Base amount for the price label, which adds yf to it and subtracts the coupon deduction.
     */
    var total: Double = 0.0
    /**
     * Holds the postage-money response for the chosen address and stays 0.0 until an address event
     * has come back.
     */
    var yf: Double = 0.0
    /**
     * Face value of the selected coupon. It is reset to 0.0 when a coupon event carries no id.
     */
    var yhq: Double = 0.0
    /**
     * Stays empty until an address event arrives; while isNull reports it empty, the submit click
     * only shows a toast.
     */
    var addressId: String = ""
    var req: ROrderConfirm? = null
    var model: OrderConfirm? = null
    /**
     * Count of coupons flagged usable in the last fetched model; it feeds the label shown when no
     * coupon is selected.
     */
    var couponCount: Int = 0
    /**
     * Holds the whole chosen coupon object, but only its id is sent at submit, with an empty
     * string as the fallback.
     */
    var couponId: OrderConfirm.RepCoupon? = null
    /**
     * Stays -1 until a coupon event arrives. The value 1 limits the deduction to at most yf in
     * both price calculations.
     */
    var mDiscounType = -1

    override fun initData() {
        // If nothing is cached under this key, nothing is fetched and the content view keeps the
        // hidden state set in initView.
        req = Cache.popContainsCache("to" + javaClass.name + "-data") as ROrderConfirm?
        if (req != null) {
            pullOrderData()
        }
    }

    private fun pullOrderData() {
        // This fetch also runs again from createDialog's button, so it rebuilds all model-derived
        // state from scratch.
        load(ConnectApi::class.java)
                .orderConfirm(req)
                .call {
                    model = result
                    // The count restarts from zero so that a repeated fetch does not add to the
                    // previous total.
                    couponCount = 0
                    model?.coupons?.forEach {
                        if (it.usable)
                            couponCount++
                    }
                    // Runs only after model is assigned, since the goods setup reads the fetched
                    // result.
                    initGoods()//初始化商品
                    fill_content_view.setShow(true)
                }
    }

    /**
     * 收货地址
     */
    @Subscribe
    fun onEvent1(addres: OrderConfirm.RepAddresse) {
        // An event with this customerId closes the screen instead of filling in the address.
        if (addres.customerId == "-0x1101") {
            finish()
        } else {
            addressId = addres.id
            tv_name.text = addres.name
            tv_phone.text = addres.phone
            tv_full_address.text = addres.fullAdress
            // The request needs req loaded, because Num is forced non-null and throws otherwise; an
            // order from the cart has no SpecId.
            load(ConnectApi::class.java)
                    .getpostmoney(RGetPostMoney(addres.province, model?.member?.id ?: "", req?.SpecId ?: "", req?.Num!!))
                    .call {
                        tv_yf.text = to2Double(result.money)
                        tv_yf.rmb()
                        // yf is stored before the price is recomputed below, so the new postage is
                        // already included.
                        yf = result.money
                        // If productMoney minus (togetherMoney + yhq) is negative, the label shows
                        // postageMoney. Example: 20 - (10 + 15) < 0. Otherwise type 1 deducts
                        // min(yhq, yf): with yhq 20 and yf 8 the label shows total, and with yhq 5
                        // it shows total + 3.
                        price.text = if (model?.productMoney!! - ((model?.togetherMoney ?: 0.0) + yhq) < 0) {
                            model?.postageMoney.toString()
                        } else {
                            if (mDiscounType == 1) {
                                if (yhq - yf > 0) {
                                    "" + (total + yf - yf)
                                } else {
                                    "" + (total + yf - yhq)
                                }
                            } else {
                                "" + (total + yf - yhq)
                            }

                        }
                    }


        }
    }

    @Subscribe
    fun onEvent2(coupon: OrderConfirm.RepCoupon) {
        // The type is stored before the id check, so a deselect event also overwrites it.
        mDiscounType = coupon.discountType
        // A non-empty id means a coupon was selected; an empty id means the selection was cleared.
        if (isNotNull(coupon.id)) {
            couponId = coupon
            tv_coupon.text = if (coupon.discountType == 1) {
                if (coupon.fullMoney == 0.0) {
                    "" + coupon.couponMoney + "元优惠券"
                } else {
                    "满" + coupon.fullMoney + "可以使用" + coupon.couponMoney + "元运费优惠券"
                }
            } else {
                if (coupon.fullMoney == 0.0) {
                    "" + coupon.couponMoney + "元优惠券"
                } else {
                    "满" + coupon.fullMoney + "元减" + coupon.couponMoney + "元"
                }
            }
            // Falls back to 0.0 if the stored coupon has no money value.
            yhq = couponId?.couponMoney ?: 0.0
            // The deduction line combines the order's togetherMoney with the coupon value, so 10
            // and 20 show as 30.
            tv_yhq.text = "-¥" + to2Double((model?.togetherMoney ?: 0.0) + yhq)
            price.text = if (model?.productMoney!! - ((model?.togetherMoney ?: 0.0) + yhq) < 0) {
                model?.postageMoney.toString()
            } else {
                // This uses the incoming coupon's type, with the same min(yhq, yf) rule as the
                // address handler.
                if (coupon.discountType == 1) {
                    if (yhq - yf > 0) {
                        "" + (total + yf - yf)
                    } else {
                        "" + (total + yf - yhq)
                    }
                } else {
                    "" + (total + yf - yhq)
                }

            }
        } else {
            // The id-less coupon is kept as well, so submit sends its id or an empty string rather
            // than a stale earlier choice.
            couponId = coupon
            tv_coupon.text = if (couponCount == 0) {
                "当前暂无可使用优惠券"
            } else {
                "" + couponCount + "张优惠券可用"
            }
            yhq = 0.0
            tv_yhq.text = "-¥" + to2Double(model?.togetherMoney ?: yhq + 0.0)
            // There is no type branch here because yhq is already 0.0.
            price.text = if (model?.productMoney!! - ((model?.togetherMoney ?: 0.0) + yhq) < 0) {
                model?.postageMoney.toString()
            } else {
                "" + (total + yf - yhq)
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_fill_order)
        fill_content_view.setShow(false)
        initTitle("填写订单")
        tv_commit_order.onClick {
            if (isNull(addressId)) {
                toast("请收货选择地址")
            } else {
                // Writing into req changes the shared request, so later calls to pullOrderData
                // also send the chosen address and coupon ids.
                req?.addressId = addressId
                req?.couponId = couponId?.id ?: ""
                load(ConnectApi::class.java)
                        .submitOrder(req)
                        .enqueue(object : Callback<CRepModel<OrderSubmit>> {
                            override fun onResponse(call: Call<CRepModel<OrderSubmit>>?, response: Response<CRepModel<OrderSubmit>>?) {
                                val body = response?.body()
                                // A null body or errorCode falls through to the else branch, where
                                // the result checks decide the outcome.
                                when (body?.errorCode) {
                                    "1200003" -> {
                                        toast("订单中商品限购，请重新编辑数量")
                                        finish()
                                    }
                                    "1400001" -> {
                                        // The cart refresh is sent before the dialog, whose button
                                        // then fetches the order preview again.
                                        sendEvent(RShoppingCart())//发送刷新购物车列表的通知
                                        createDialog(body?.message!!)
                                    }

                                    "1400002" -> {
                                        // This dialog's button moves to OrderNotFindActivity,
                                        // refreshes the cart and closes this screen.
                                        HintDialogView(this@FillOrderActivity, "", body?.message!!, "", "我知道了") {
                                            startActivity(Intent(this@FillOrderActivity, OrderNotFindActivity::class.java))
                                            dismiss()
                                            sendEvent(RShoppingCart())// 发送刷新购物车列表的通知
                                            finish()
                                        }.run {
                                            dialog = this.showNoCancelDialog(dip(500), dip(400)) {}
                                        }
                                    }
                                    "1400003" -> {
                                        createDialog(body?.message!!)
                                    }
                                    "1400004" -> {
                                        createDialog(body?.message!!)
                                    }
                                    "1400005" -> {
                                        createDialog(body?.message!!)
                                    }
                                    else -> {
                                        // A free order skips payment: the order number is cached
                                        // for the details screen and the user data is refreshed.
                                        if (body?.result != null && body.result.free) {//免费商品
                                            val orderNo = body.result?.orderNo
                                            if (orderNo != null) {
                                                Cache.putCache(this@FillOrderActivity.javaClass.name + "to" + OrderDetailsActivity::class.java.name + "-data", orderNo)
                                            }
                                            startActivity(Intent(this@FillOrderActivity, OrderDetailsActivity::class.java))
                                            sendEvent(UserData())//发送刷新用户信息的通知
                                            finish()
                                        } else if (body?.result?.orderNo.isNullOrEmpty()) {
                                            toast(body?.message ?: "提交订单失败，请稍后重试")
                                        } else {
                                            // The pay sheet blocks both outside touches and
                                            // back.
                                            OrderPayView(this@FillOrderActivity, body?.result?.orderNo ?: "")
                                                    .run {
                                                        dialog = view.showAnimDialog(getWidth(), matchParent) {}
                                                        // Both refresh events are sent as soon as the pay
                                                        // sheet opens, before any payment result is known.
                                                        sendEvent(UserData())//发送刷新用户信息的通知
                                                        sendEvent(RShoppingCart())//发送刷新购物车列表的通知
                                                        dialog?.setCanceledOnTouchOutside(false)
                                                        dialog?.setCancelable(false)
                                                    }
                                        }
                                    }

                                }
                            }

                            // A transport failure only shows a toast, and req keeps the address
                            // and coupon ids written above.
                            override fun onFailure(call: Call<CRepModel<OrderSubmit>>?, t: Throwable?) {
                                toast("网络异常，请稍后重试")
                            }

                        })
            }
        }
        ll_quan.onClick {
            val coupons = model?.coupons
            if (coupons != null) {
                // If the model has no coupons, nothing is cached and the coupon screen still
                // opens.
                Cache.putCache(this@FillOrderActivity.javaClass.name + "to" + CouponChoseActivity::class.java.name + "-data", coupons)
            }
            startActivity(Intent(this@FillOrderActivity, CouponChoseActivity::class.java))
        }
        ll_address.onClick {
            val addresses = model?.addresses
            if (addresses != null) {
                // Same hand-over as for coupons: addresses are cached under the receiver's key
                // only when the model has them.
                Cache.putCache(this@FillOrderActivity.javaClass.name + "to" + OrderAddressActivity::class.java.name + "-data", addresses)
            }
            startActivity(Intent(this@FillOrderActivity, OrderAddressActivity::class.java))
        }
    }
    /**
     * Shows a non-cancellable hint whose button fetches the order preview again before dismissing,
     * and returns the view to the caller.
     */
    fun createDialog(msg: String): HintDialogView {
        return HintDialogView(this@FillOrderActivity, "温馨提示", msg, "", "我知道了") {
            pullOrderData()
            dismiss()
        }.run {
            dialog = this.showNoCancelDialog(dip(500), dip(400)) {}
            return this
        }
    }
}
