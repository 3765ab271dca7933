/*
 * Lets the user pay for a gold card order by Alipay, WeChat or cash balance. initData sends the
 * cached price to create the card order and keep its number and amount, then loads the user to
 * show the balance and decide whether balance payment is offered. initView wires the three pay-way
 * rows, each writing its index into selectPayType, and the pay button dispatches on that index
 * using the orderNo from the first request. Alipay and balance payments open MainActivity in their
 * callbacks, while a WeChat result arrives later as an EventBus event handled by onEvent.
 */
package com.first.chujiayoupin.module.my.vipcard

import com.renlalix.base_lib.alipay.payAli
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.wx.payWx
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AlpayParam
import com.first.chujiayoupin.model.BalanceParam
import com.first.chujiayoupin.model.OpenCard
import com.first.chujiayoupin.model.WechatParam
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.activity_gold_pay.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class GoldPayActivity : BaseActivity() {
    override fun initData() {
        //获取订单号
        val price = Cache.popContainsCache("to${this::class.java.name}-data") as Double?
        netQueue(ConnectApi::class.java, {
            val call = goldCardPay(OpenCard((price?: "").toString()))
            call.callNext {
                // orderNo and orderMoney kept here are read later by the pay button and by the
                // balance check in the user request.
                orderNo = result.orderNo
                orderMoney = "${result.orderMoney}"
                order_money.text = orderMoney
            }
        },{
            val call = user()
            call.callNext {
                tv_balance.text = "${result.balance.to2Double()}"
                if (result.isAuthed){
                    // Balance payment stays enabled only when the balance is positive and strictly
                    // above the order amount, so an order of 30.00 with a balance of 30.00
                    // disables it.
                    if (orderMoney!!.toDouble() < result.balance && result.balance > 0){
                        ll_payway3.isEnabled = true
                    }else {
                        ll_pay_type.notifyAny(2)
                        ll_payway3.isEnabled = false
                    }
                }else ll_pay_type.notifyAny(2)
                // The pay area hidden in initView is revealed only once the user data has arrived.
                ll_pay.setShow(true)
                if (result.balance>0){
                    iv_cash.imageResource = R.mipmap.iv_cash
                }else{
                    iv_cash.imageResource = R.mipmap.pay_jinbi
                }
                // The balance row is visible only to authed users; unauthed users take the
                // notifyAny(2) branch above.
                ll_payway3.setShow(result.isAuthed)
            }
        })
    }

    override fun initView() {
        setContentView(R.layout.activity_gold_pay)
        ll_pay.setShow(false)
        initBlackTitle("选择付款方式")
        ll_payway1.radio({
            iv_check1.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check1.imageResource = R.mipmap.single_checked
            selectPayType = 0
        })
        ll_payway2.radio({
            iv_check2.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check2.imageResource = R.mipmap.single_checked
            selectPayType = 1
        })
        ll_payway3.radio({
            iv_check3.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check3.imageResource = R.mipmap.single_checked
            selectPayType = 2
        })
        ll_pay_type.notifyAny(0)
        tv_order_pay.onClick {
            // The index comes from the radio callbacks: 0 is Alipay, 1 is WeChat and 2 is cash
            // balance.
            when(selectPayType){
                0 -> {
                    //获取支付宝支付串
                    val call = load(ConnectApi::class.java).alpayPayParam(AlpayParam(orderNo, true))
                    call.call {
                        this@GoldPayActivity.payAli(result.html) {
                            // Only the code "0" counts as success and returns to MainActivity; any
                            // other code leaves the user on this screen.
                            if (it == "0"){
                                startActivity<MainActivity>()
                                finish()
                            }
                        }
                    }
                }
                1 -> {
                    //获取微信支付串
                    val call = load(ConnectApi::class.java).wechatPayParam(
                        WechatParam(orderNo, true)
                    )
                    call.call {
                        val weData = result
                        WeiXin.WXPayModel().run {
                            appId = weData.appid
                            partnerId = weData.partnerid
                            prepayId = weData.prepayid
                            // This is the fixed package value used for WeChat app payment, not a
                            // field from the server response.
                            packageValue = "Sign=WXPay"
                            nonceStr = weData.noncestr
                            timeStamp = weData.timestamp
                            sign = weData.sign

                            // No result is handled here; success is received by onEvent.
                            this@GoldPayActivity.payWx(this)
                        }

                    }
                }
                2 -> {//使用现金余额完成支付
                    val call = load(ConnectApi::class.java).balancepay(
                        BalanceParam(orderNo)
                    )
                    call.call {
                        // This callback opens MainActivity without checking any field of the
                        // result.
                        startActivity<MainActivity>()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Holds the chosen pay way, written by the radio callbacks; 0 (Alipay) is the default.
     */
    var selectPayType = 0
    var orderNo:String = ""
    var isToOrder = true
    var orderMoney:String? = ""
    /**
     * Handles WeChat payment results posted through EventBus; only the code "0" opens MainActivity
     * and closes this screen.
     */
    @Subscribe
    fun onEvent(data:WeiXin.WXPayResult){
        if (data.code == "0"){
            startActivity<MainActivity>()
            isToOrder = false
            finish()
        }
    }
}
