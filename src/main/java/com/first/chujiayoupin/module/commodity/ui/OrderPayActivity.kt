/*
 * Lets the user pay for one order by Alipay, WeChat or account balance. initData pops the order
 * number from the shared Cache and queues two requests: order details, which set the amount and
 * model, and the user profile, which decides whether the balance row is usable and reveals the
 * payment panel. initView wires the three rows so that choosing one sets selectPayType, and the
 * pay button dispatches on that value. A successful balance payment, or a WeChat result event with
 * code "0", hands the order to PayStatusActivity and clears isToOrder, so finish does not also
 * open OrderDetailsActivity.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AlpayParam
import com.first.chujiayoupin.model.BalanceParam
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.WechatParam
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.commodity.PayStatusActivity
import com.first.chujiayoupin.module.commodity.include.initAlPay
import com.first.chujiayoupin.module.commodity.include.initWechatPay
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.activity_order_pay.*
import kotlinx.android.synthetic.main.activity_order_pay.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderPayActivity : BaseActivity() {

    // 0 => alipay 1=>wechaipay  2=>balance
    var selectPayType: Int = 0
    /**
     * Read from Cache in initData and sent with every payment request.
     */
    var orderNo: String = ""
    /**
     * Order details result, null until the request returns; passed to PayStatusActivity on
     * success, and its order number goes to OrderDetailsActivity on finish.
     */
    var model: MyOrderDetails? = null
    /**
     * While true, finish redirects to the order details page; both success paths set it false
     * first.
     */
    var isToOrder = true
    var orderMoney: String? = ""

    override fun initData() {
        // The sender stores the order number under "to" plus this class name; the !! and the cast
        // throw if nothing, or a non-String, was stored.
        orderNo = Cache.popContainsCache("to${javaClass.name}-data")!! as String // 获取上一个页面传过来的订单号
        netQueue(this, ConnectApi::class.java, {
            orderDetails(RMyOrderDetails(orderNo)).callNext {
                orderMoney = result.order.orderMoney
                order_money.text = orderMoney
                model = result
            }
        }, {
            user().callNext {
                tv_balance.text = """${result.balance.to2Double()}"""
                if (result.isAuthed) {
                    // Reads orderMoney from the first request, so it must already be set and
                    // numeric here. The balance must strictly exceed the amount: with orderMoney
                    // "50.00", a balance of 80 enables the row, while a balance of exactly 50
                    // disables it.
                    if ((orderMoney!!.toDouble() < result.balance) && (result.balance > 0)) {
                        // 开启余额选项
                        ll_payway3.isEnabled = true // 使可以点击
                    } else {
                        // 弹出支付选项
                        // 选中微信
                        ll_pay_type.notifyAny(2)
                        // 关闭余额选项
                        ll_payway3.isEnabled = false // 使不可以点击
                    }
                } else {
                    // 弹出支付选项
                    // 选中微信
                    ll_pay_type.notifyAny(2)
                }
                ll_pay.setShow(true)
                // The icon depends only on whether any balance is left, not on the order amount.
                if (result.balance > 0) {
                    iv_cash.imageResource = R.mipmap.iv_cash
                } else {
                    iv_cash.imageResource = R.mipmap.pay_jinbi
                }
                // 认证成功
                ll_payway3.setShow(result.isAuthed)
            }
        })
    }

    override fun finish() {
        // Leaving this page any other way still lands on order details, with the order number
        // cached under this class name + "to" + the target class name.
        if (isToOrder) {
            model?.order?.orderNo?.let {
                Cache.putCache("${javaClass.name}to${OrderDetailsActivity::class.java.name}-data", it)
            }
            startActivity(Intent(this, OrderDetailsActivity::class.java))
        }
        super.finish()
    }

    override fun initView() {
        setContentView(R.layout.activity_order_pay)
        ll_pay.setShow(false)
        initTitle("选择付款方式")
        ll_payway1.radio({
            iv_check1.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check1.imageResource = R.mipmap.single_checked
            // 选中支付宝
            selectPayType = 0
        })
        ll_payway2.radio({
            iv_check2.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check2.imageResource = R.mipmap.single_checked
            // 选中微信
            selectPayType = 1
        })
        ll_payway3.radio({
            iv_check3.imageResource = R.mipmap.single_unchecked
        }, {
            iv_check3.imageResource = R.mipmap.single_checked
            // 选中余额
            selectPayType = 2
        })
        ll_pay_type.notifyAny(0)  // 添加支付方式
        tv_order_pay.onClick {
            // Alipay and WeChat only fetch parameters here and pass them to initAlPay or
            // initWechatPay; the WeChat outcome comes back later through onEvent.
            when (selectPayType) {
                0 -> {  // 支付宝
                    val model = AlpayParam(orderNo, true)
                    load(ConnectApi::class.java).alpayPayParam(model).call {
                        initAlPay(result.html)
                    }
                }
                1 -> { // 微信
                    val model = WechatParam(orderNo, true)
                    load(ConnectApi::class.java).wechatPayParam(model).call {
                        val weData = result
                        initWechatPay(weData)
                    }
                }
                2 -> { // 余额
                    // A balance payment is settled by this single call, so its success callback
                    // navigates directly.
                    load(ConnectApi::class.java).balancepay(BalanceParam(orderNo)).call {
                        // 跳转到支付状态页
                        model?.let {
                            Cache.putCache("${this@OrderPayActivity.javaClass.name}to${PayStatusActivity::class.java.name}-data", it)
                        }
                        startActivity(Intent(this@OrderPayActivity, PayStatusActivity::class.java))
                        // Cleared before finish so the overridden finish skips opening
                        // OrderDetailsActivity.
                        isToOrder = false
                        finish()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onEvent(data: WeiXin.WXPayResult) {
        // Any other code leaves the user on this page to retry or choose another method.
        if (data.code == "0") {
            // 跳转到支付状态页
            model?.let {
                Cache.putCache("${javaClass.name}to${PayStatusActivity::class.java.name}-data", it)
            }
            startActivity(Intent(this, PayStatusActivity::class.java))
            isToOrder = false
            finish()
        }
    }
}
