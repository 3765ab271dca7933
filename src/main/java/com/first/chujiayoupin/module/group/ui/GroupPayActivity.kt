/*
 * Runs the checkout screen for one order, plain or group-buy. It reads an order-confirm request
 * from the Cache, loads the confirmation and the user's balance, and fills in goods, address,
 * coupon, postage and total. Address and coupon choices come back from other screens as EventBus
 * events, which update the stored choice and recompute the shown sum. Pressing pay first submits
 * the order, and only when the server returns an order number does it start Alipay, WeChat or
 * balance payment according to selectPayType. A paid or free order ends in sendActivity, which
 * picks the next screen from the request's activity and group ids.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.alipay.payAli
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showNoCancelDialog
import com.renlalix.base_lib.wx.payWx
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.AlpayParam
import com.first.chujiayoupin.model.BalanceParam
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.OrderSubmit
import com.first.chujiayoupin.model.RGetPostMoney
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.model.WXData
import com.first.chujiayoupin.model.WechatParam
import com.first.chujiayoupin.module.commodity.OrderAddressActivity
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity
import com.first.chujiayoupin.module.commodity.OrderNotFindActivity
import com.first.chujiayoupin.module.commodity.PayStatusActivity
import com.first.chujiayoupin.module.commodity.ui.CouponChoseActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupPayActivity : BaseActivity() {
    /**
     * Set only by the select callbacks of the three radio rows in initView; read by the pay
     * button's when.
     */
    var selectPayType = 0 //0支付宝 1微信 2余额
    /**
     * Number of coupons whose usable flag is true. It is rebuilt on each confirm reload and drives
     * the coupon hint text.
     */
    var couponCount = 0
    var model: OrderConfirm? = null
    /**
     * The setter also writes the count into the quantity field and into req.num, so the next
     * pullOrderData sends the new count. While req is null, only the field changes.
     */
    var num = 0
        set(value) {
            field = value
            findViewById<EditText>(R.id.tv_number).setText(value.toString())
            req?.num = num.toString()
        }
    /**
     * Product money minus together money, set in initGoods; the shown sum adds yf to it and
     * subtracts yhq.
     */
    var total = 0.0
    var yf = 0.0 //邮费
    var yhq = 0.0 //优惠券
    /**
     * Holds the whole chosen coupon. submitOrder sends its id, or an empty string when there is no
     * coupon.
     */
    var couponId: OrderConfirm.RepCoupon? = null
    /**
     * Request taken from the Cache in initData. pullOrderData, submitOrder and sendActivity all
     * share it, and its fields are changed in place.
     */
    var req: ROrderConfirm? = null
    var addressId = ""
    /**
     * Filled by submitOrder from the server reply; sendActivity uses it to look up or pass on the
     * order.
     */
    var orderNo = ""
    var isToOrder = false

    override fun initView() {
        setContentView(R.layout.activity_group_pay)
        initTitle("支付")
        findViewById<LinearLayout>(R.id.ll_order_pay).setShow(false)
        // Each radio call takes an unselect action and a select action; the select action sets the
        // checked icon and records the pay type.
        findViewById<LinearLayout>(R.id.ll_payway1).radio({
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check1).imageResource = R.mipmap.single_unchecked
        }) {
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check1).imageResource = R.mipmap.single_checked
            selectPayType = 0
        }
        findViewById<LinearLayout>(R.id.ll_payway2).radio({
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check2).imageResource = R.mipmap.single_unchecked
        }) {
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check2).imageResource = R.mipmap.single_checked
            selectPayType = 1
        }
        findViewById<LinearLayout>(R.id.ll_payway3).radio({
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check3).imageResource = R.mipmap.single_unchecked
        }) {
            this@GroupPayActivity.findViewById<ImageView>(R.id.iv_check3).imageResource = R.mipmap.single_checked
            selectPayType = 2
        }
        //默认选中第一种支付方式
        findViewById<LinearLayout>(R.id.ll_pay_type).notifyAny(0)
        findViewById<LinearLayout>(R.id.ll_quan).onClick {
            val data = model?.coupons
            // The coupon list is handed to the next screen through Cache under a key made from
            // both class names; the chosen coupon comes back to onEvent2.
            if (data != null) Cache.putCache("${this@GroupPayActivity.javaClass.name}to${CouponChoseActivity::class.java.name}-data", data)
            startActivity(Intent(this@GroupPayActivity, CouponChoseActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_address).onClick {
            val data = model?.addresses
            // Same hand-over for the address list; the picked address comes back to onEvent1.
            if (data != null) Cache.putCache("${this@GroupPayActivity.javaClass.name}to${OrderAddressActivity::class.java.name}-data", data)
            startActivity(Intent(this@GroupPayActivity, OrderAddressActivity::class.java))
        }
        //提交订单
        findViewById<TextView>(R.id.tv_order_pay).onClick {
            // Every branch goes through submitOrder, and its lambda runs only after an order
            // number exists. Here `it` is the Next built from that number, and it.last is sent as
            // the order id.
            when (selectPayType) {
                0 -> {
                    //支付宝支付
                    this@GroupPayActivity.submitOrder {
                        load<ConnectApi>().alpayPayParam(AlpayParam(it.last.toString(), true))
                            .call { initAlPay(result.html) }
                    }
                }
                1 -> {
                    //微信
                    this@GroupPayActivity.submitOrder {
                        load<ConnectApi>().wechatPayParam(WechatParam(it.last.toString(), true))
                            .call { initWechatPay(result) }
                    }
                }
                2 -> {
                    this@GroupPayActivity.submitOrder {
                        // Balance pay has no client payment step, so a successful reply goes
                        // straight to sendActivity.
                        load<ConnectApi>().balancepay(BalanceParam(it.last.toString())).call { sendActivity() }
                    }
                }
            }
        }
    }

    //提交订单操作
    fun submitOrder(calls: (Next) -> Unit) {
        // Stops before any network call when no address is set; addressId is filled by initGoods
        // or onEvent1.
        if (addressId.isNull()) {
            toast("请收货选择地址")
            return
        }
        // Address and coupon are written into the shared req just before sending, so the latest
        // selection is what the server gets.
        req?.addressId = addressId
        req?.couponId = couponId?.id ?: ""
        load<ConnectApi>().submitOrder(req).enqueue(object : Callback<CRepModel<OrderSubmit>> {
            // A network failure only shows a toast, and the pay flow stops.
            override fun onFailure(call: Call<CRepModel<OrderSubmit>>?, t: Throwable?) {
                toast("订单提交失败，请重试")
            }

            override fun onResponse(call: Call<CRepModel<OrderSubmit>>?, response: Response<CRepModel<OrderSubmit>>?) {
                val rep = response?.body()
                // These codes stop the flow. Any other response continues as a placed order only
                // when it carries an order number.
                when (rep?.errorCode) {
                    "1400001" -> {
                        // RShoppingCart is posted before the dialog. Confirming any dialog built
                        // by createDialog reloads the order data.
                        sendEvent(RShoppingCart())
                        createDialog(rep?.message ?: "")
                        return
                    }
                    "1400002" -> {
                        //你购买的商品已经不在了去选择其他商品吧
                        HintDialogView(this@GroupPayActivity, "", rep?.message ?: "", "", "我知道了") {
                            // This dialog cannot be cancelled. Its button opens
                            // OrderNotFindActivity, posts RShoppingCart and closes this screen.
                            this@GroupPayActivity.startActivity(Intent(this@GroupPayActivity, OrderNotFindActivity::class.java))
                            dismiss()
                            sendEvent(RShoppingCart())
                            finish()
                        }.apply {
                            dialog = showNoCancelDialog(dip(500), dip(400)) {}
                        }
                        return
                    }
                    "1400003" -> {
                        createDialog(rep?.message ?: "")
                        return
                    }
                    "1400004" -> {
                        createDialog(rep?.message ?: "")
                        return
                    }
                    "1400005" -> {
                        createDialog(rep?.message ?: "")
                        return
                    }
                    "1200003" -> {
                        toast("订单中商品限购，请重新编辑数量")
                        this@GroupPayActivity.finish()
                        return
                    }
                }
                // A missing or empty orderNo means no order was placed; the server's message is
                // shown in preference to the generic text.
                if (rep?.result?.orderNo.isNullOrEmpty()) {
                    toast(rep?.message ?: "订单提交失败，请重试")
                    return
                }
                orderNo = rep?.result?.orderNo ?: ""
                // A free order skips payment: it posts UserData and goes to sendActivity without
                // posting RShoppingCart.
                if (rep?.result?.free == true) {
                    sendEvent(UserData())
                    sendActivity()
                    return
                }
                sendEvent(UserData())
                sendEvent(RShoppingCart())
                // Only here does the payment step chosen in the pay button handler run.
                calls.invoke(Next(orderNo))
            }
        })
    }

    /**
     * Shows a 500 by 400 dp dialog that cannot be cancelled. Its button reloads the confirmation,
     * which resets count, goods, address and coupon state, and then closes it. Callers ignore the
     * returned view.
     */
    fun createDialog(msg: String): HintDialogView {
        return HintDialogView(this, "温馨提示", msg, "", "我知道了") {
            pullOrderData()
            dismiss()
        }.apply {
            dialog = showNoCancelDialog(dip(500), dip(400)) {}
        }
    }

    override fun initData() {
        // Takes the request handed over through Cache. When none is found, nothing loads and the
        // pay bar hidden in initView stays hidden.
        req = Cache.popContainsCache("to${javaClass.name}-data") as ROrderConfirm?
        if (req != null) {
            pullOrderData()
        }
    }

    /**
     * Queues the confirm call and the user call. The user callback reads model!!, so it needs the
     * confirm result stored first.
     */
    private fun pullOrderData() {
        netQueue<ConnectApi>({
            orderConfirm(req).callNext {
                model = result
                // Reset before counting so repeated reloads do not add up.
                couponCount = 0
                model?.coupons?.forEach { x ->
                    if (x.usable)
                        couponCount++
                }
                // Assigning through the setter pushes the server's count back into the field and
                // req. orderDetails must hold at least one item.
                num = result.orderDetails!![0].productCount
                initGoods()
            }
        }, {
            user().callNext {
                findViewById<TextView>(R.id.tv_balance).text = "${result.balance.to2Double()}"
                if (result.isAuthed) {
                    // Balance pay is enabled only when balance is positive and strictly above
                    // orderMoney. For example, balance 50 with orderMoney 50 disables the row and
                    // moves the selection back to the first way.
                    if (model!!.orderMoney < result.balance && result.balance > 0) {
                        findViewById<LinearLayout>(R.id.ll_payway3).isEnabled = true
                    } else {
                        findViewById<LinearLayout>(R.id.ll_pay_type).notifyAny(0)
                        findViewById<LinearLayout>(R.id.ll_payway3).isEnabled = false
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_pay_type).notifyAny(0)
                }
                if (result.balance > 0) {
                    findViewById<ImageView>(R.id.iv_cash).imageResource = R.mipmap.iv_cash
                } else {
                    findViewById<ImageView>(R.id.iv_cash).imageResource = R.mipmap.pay_jinbi
                }
                // The balance row is visible only for authed users, whatever the enabled state
                // above.
                findViewById<LinearLayout>(R.id.ll_payway3).setShow(result.isAuthed)
            }
        })
    }

    @Subscribe
    fun onEvent1(addres: OrderConfirm.RepAddresse) {
        // This customerId closes the screen instead of applying an address.
        if (addres.customerId == "-0x1101") {
            finish()
            return
        }
        addressId = addres.id
        findViewById<TextView>(R.id.tv_name).text = addres.name ?: ""
        findViewById<TextView>(R.id.tv_phone).text = addres.phone ?: ""
        findViewById<TextView>(R.id.tv_full_address).text = addres.fullAdress ?: ""
        // Postage is fetched for the new province and member. The sum is recomputed when the reply
        // arrives, using the fresh yf.
        load<ConnectApi>().getpostmoney(RGetPostMoney(addres.province, model?.member?.id  ?: "")).call {
            yf = result.money
            findViewById<TextView>(R.id.tv_sum_price).text = if (model!!.productMoney - ((model?.togetherMoney
                            ?: 0.0) + yhq) < 0) "${model?.postageMoney}" else "${(total + yf - yhq)}"
        }

    }

    @Subscribe
    fun onEvent2(coupon: OrderConfirm.RepCoupon) {
        // A coupon with an id applies its couponMoney. One without an id clears the discount but
        // is still stored, so submitOrder then sends its id, or an empty string if that is null.
        if (coupon.id.isNotNull()) {
            couponId = coupon
            // A fullMoney of 0 gives a plain amount label; anything else gives a spend-and-save
            // label.
            findViewById<TextView>(R.id.tv_coupon).text = if (coupon.fullMoney == 0.0) {
                "${coupon.couponMoney}元优惠券"
            } else {
                "满${coupon.fullMoney}元减${coupon.couponMoney}元"
            }
            yhq = couponId?.couponMoney ?: 0.0
            findViewById<TextView>(R.id.tv_sum_price).text = if (model!!.productMoney - ((model?.togetherMoney
                            ?: 0.0) + yhq) < 0) "${model?.postageMoney}" else "${(total + yf - yhq)}"
        } else {
            couponId = coupon
            findViewById<TextView>(R.id.tv_coupon).text = if (couponCount == 0) "当前暂无可使用优惠券" else "${couponCount}张优惠券可用"
            yhq = 0.0
            findViewById<TextView>(R.id.tv_sum_price).text = if (model!!.productMoney - ((model?.togetherMoney
                            ?: 0.0) + yhq) < 0) "${model?.postageMoney}" else "${(total + yf - yhq)}"
        }
    }

    /**
     * Runs after every confirm reload. It resets address, postage and coupon to the server's
     * values, so an address or coupon picked earlier is replaced.
     */
    fun initGoods() {
        //上面商品
        val data = model?.orderDetails?.get(0)
        findViewById<ImageView>(R.id.iv_onekey_proudct).loadImageRes(data?.imgUrl)
        findViewById<TextView>(R.id.tv_onekey_productname).text = data?.productName
        findViewById<EditText>(R.id.tv_number).setText("${data?.productCount}")
        findViewById<TextView>(R.id.tv_price).text = "${data?.productPrice}"
        findViewById<TextView>(R.id.tv_spec).text = data?.spec

        total = (model?.productMoney ?: 0.0) - (model?.togetherMoney ?: 0.0)
        //没有收货地址时跳转新建地址
        if (model?.addresses?.isEmpty() == true) {
            Cache.putCache("${javaClass.name}to${OrderNewAddressActivity::class.java.name}-data", this)
            startActivity(Intent(this, OrderNewAddressActivity::class.java))
        }
        addressId = model?.selectAddress?.id ?: ""
        findViewById<TextView>(R.id.tv_name).text = model?.selectAddress?.name ?: ""
        findViewById<TextView>(R.id.tv_phone).text = model?.selectAddress?.phone ?: ""
        findViewById<TextView>(R.id.tv_full_address).text = model?.selectAddress?.fullAddress ?: ""
        yf = model?.postageMoney ?: 0.0
        couponId = null
        findViewById<TextView>(R.id.tv_coupon).text = if (couponCount == 0) "当前暂无可使用优惠券" else "${couponCount}张优惠券可用"
        yhq = 0.0
        // If productMoney minus togetherMoney minus yhq is below zero, only postage is shown.
        // Otherwise the sum is total + yf - yhq; for example, 100 - 20 = 80 for total, and with yf
        // 8 and yhq 10 the sum is 78.
        findViewById<TextView>(R.id.tv_sum_price).text = if (model!!.productMoney - ((model?.togetherMoney
                        ?: 0.0) + yhq) < 0) "${model?.postageMoney}" else "${(total + yf - yhq)}"
        // Click listeners are set again on each call. An empty field or a count of 1 or less sets
        // num to 1; otherwise num drops by one. Both cases reload.
        findViewById<TextView>(R.id.tv_reduce).onClick {
            if ((findViewById<EditText>(R.id.tv_number).text.toString()).isNotNull() && findViewById<EditText>(R.id.tv_number).text.toString().toInt() > 1) {
                num -= 1
            } else {
                num = 1
            }
            pullOrderData()
        }
        findViewById<ImageView>(R.id.tv_add).onClick {
            // An empty field resets to 1; both branches reload.
            if ((findViewById<EditText>(R.id.tv_number).text.toString()).isNull()) {
                num = 1
                pullOrderData()
            } else {
                // A limit of 0 means no cap. Otherwise num grows only while the field is below the
                // limit; for example, with limit 3 and field 3 the toast shows, and the screen
                // still reloads.
                if ((data?.limit ?: 0) != 0) {
                    if (findViewById<EditText>(R.id.tv_number).text.toString().toInt() < (data?.limit ?: 0)) {
                        num += 1
                    } else {
                        toast("商品限购${data?.limit ?: 0}件")
                    }
                } else {
                    num += 1
                }
                pullOrderData()
            }
        }
        // The pay bar appears only after goods have been filled at least once.
        findViewById<LinearLayout>(R.id.ll_order_pay).setShow(true)
    }

    fun resetNum() {
        // Goes through the setter, so the field and req.num change too; no reload follows.
        num--
    }

    /**
     * 支付宝支付
     */
    fun initAlPay(param: String) {
        // Only a payAli result of "0" leads to sendActivity; any other result leaves the screen as
        // it is.
        payAli(param) {
            if (it == "0") {
                sendActivity()
            }
        }

    }

    /**
     * 加入参数调用微信支付
     */
    fun initWechatPay(weData: WXData) {
        // Every field except packageValue comes from the server reply; the client does no signing
        // of its own.
        val payReq = WeiXin.WXPayModel()
        payReq.appId = weData.appid//必须的，平台申请得来的appid
        payReq.partnerId = weData.partnerid//必须的 商户号，平台填写
        payReq.prepayId = weData.prepayid//必须的 预付款id，由统一下单接口得到
        payReq.packageValue = "Sign=WXPay"//必须的  统一写“Sign=WXPay”
        payReq.nonceStr = weData.noncestr//必须的  随机字符串
        payReq.timeStamp = weData.timestamp//必须的 时间戳
        payReq.sign = weData.sign  //必须的 签名

        payWx(payReq)
    }

    /**
     * 微信支付结果
     */
    @Subscribe
    fun onEvent(data: WeiXin.WXPayResult) {
        // The WeChat result arrives as an event, and only code "0" moves on.
        if (data.code == "0") {
            sendActivity()
        }
    }

    /**
     * Routes by req's ids. When both are 0, the order details are fetched for PayStatusActivity. A
     * nonzero gActivityId with groupBuyId 0 passes (orderNo, 0) to GroupSuccessActivity. Any other
     * case, including a null req, passes (orderNo, 1).
     */
    fun sendActivity() {
        //单次购买
        if (req?.gActivityId == 0 && req?.groupBuyId == 0) {
            // This branch closes the screen only after the details reply arrives.
            load<ConnectApi>().orderDetails(RMyOrderDetails(orderNo)).call {
                val data = result
                if (data != null) Cache.putCache("${this@GroupPayActivity.javaClass.name}to${PayStatusActivity::class.java.name}-data", data)
                startActivity(Intent(this@GroupPayActivity, PayStatusActivity::class.java))
                isToOrder = false
                finish()
            }
        } else if (req?.gActivityId != 0 && req?.groupBuyId == 0) {
            Cache.putCache("${javaClass.name}to${GroupSuccessActivity::class.java.name}-data", Pair(orderNo, 0))
            startActivity(Intent(this, GroupSuccessActivity::class.java))
            isToOrder = false
            finish()
        } else {
            Cache.putCache("${javaClass.name}to${GroupSuccessActivity::class.java.name}-data", Pair(orderNo, 1))
            startActivity(Intent(this, GroupSuccessActivity::class.java))
            isToOrder = false
            finish()
        }
    }
}
