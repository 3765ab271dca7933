/*
 * Loads an order's details and the user's balance through one netQueue call, then shows the amount
 * due and three payment rows (Alipay, WeChat, balance) that set selectPayType. The submit button
 * requests payment parameters for the chosen method. A balance payment, or a WeChat result event
 * with code "0", stores the order details in Cache under a key built from this class name and
 * PayStatusActivity's name. It then opens PayStatusActivity and finishes the host activity.
 * initData registers for events and onDestroy unregisters.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatDialog
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.event.unRegister
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AlpayParam
import com.first.chujiayoupin.model.BalanceParam
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.WechatParam
import com.first.chujiayoupin.module.commodity.PayStatusActivity
import com.first.chujiayoupin.module.commodity.include.initAlPay
import com.first.chujiayoupin.module.commodity.include.initWechatPay
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.dialog_cancel_pay.view.*
import kotlinx.android.synthetic.main.order_pay_view.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 支付页面
 */
class OrderPayView : BaseView {
    var selectPayType = 0//0支付宝 1微信 2余额
    val orderNo: String//订单编号
    /**
     * Filled by the order response; while it is null, a completed payment caches nothing.
     */
    var model: MyOrderDetails? = null
    /**
     * Set to false just before leaving for PayStatusActivity.
     */
    var isToOrder = true
    constructor(context: Context, orderNo: String="") : super(context) {
        this.orderNo = orderNo

    }

    /**
     * Holds the order amount as text; it is shown in the price line and compared with the balance.
     */
    var orderMoney: String? = ""

    override fun initData() {
        v?.apply {
            // Both requests go to netQueue; the user callback reads the orderMoney that the order
            // callback sets.
            netQueue(ConnectApi::class.java,
                {
                    orderDetails(RMyOrderDetails(orderNo)).callNext {
                        orderMoney = result.order.orderMoney
                        model = result
                        // Builds the price line from a grey label, the amount in red and a grey
                        // unit, all at size 26.
                        pay_view_price.setText(
                            TextStorage().addText("支付金额", 26, "#333333").addText(
                                orderMoney.toString(), 26, "#ed7d7d"
                            ).addText("元", 26, "#333333").spb
                        )
                    }

                }, {
                    user().callNext {
                        tv_balance.setText("" + result.balance.to2Double())
                        if (result.isAuthed){
                            // Enabled only when the order money is below a positive balance. With
                            // a balance of 50, an order of 49.9 enables the row and an order of 50
                            // does not.
                            ll_payway3.isEnabled =orderMoney!!.toDouble() < result.balance&&result.balance>0

                        }
                        // The whole view stays hidden from initView until the user data has
                        // arrived.
                        v?.setShow(true)
                        if (result.balance>0){
                            iv_cash.imageResource = R.mipmap.iv_cash
                        }else{
                            iv_cash.imageResource = R.mipmap.pay_jinbi
                        }
                        // INVISIBLE keeps the row's space in the layout for users who are not
                        // authenticated.
                        ll_payway3.visibility = if (result.isAuthed) View.VISIBLE else View.INVISIBLE

                    }
                }
            )
        }
        // Subscribes this view so onEvent receives WeChat payment results.
        register()
    }

    override fun initView() {
        initContentView(R.layout.order_pay_view) {
            setShow(false )

            // Each row's radio takes an unchecked lambda and a checked lambda; only the checked
            // one changes selectPayType.
            ll_payway1.radio({iv_check1.imageResource = R.mipmap.single_unchecked},{iv_check1.imageResource = R.mipmap.single_checked;selectPayType=0})
            ll_payway2.radio({iv_check2.imageResource = R.mipmap.single_unchecked},{iv_check2.imageResource = R.mipmap.single_checked;selectPayType=1})
            ll_payway3.radio({iv_check3.imageResource = R.mipmap.single_unchecked},{iv_check3.imageResource = R.mipmap.single_checked;selectPayType=2})

            // Marks the first row as selected, which matches the initial selectPayType of 0.
            ll_pay_type.notifyAny(0) //默认选中
            pay_submit.onClick {

                when (selectPayType) {
                    0 -> {
                        val alpayParam = AlpayParam(orderNo, true)
                        load(ConnectApi::class.java).alpayPayParam(alpayParam).call {
                            this@OrderPayView.initAlPay(result.html)
                        }
                    }
                    1 -> {
                        val wechatParam = WechatParam(orderNo, true)
                        load(ConnectApi::class.java).wechatPayParam(wechatParam).call {
                            val weData = result
                            this@OrderPayView.initWechatPay(weData)
                        }
                    }
                    2 ->{
                        load(ConnectApi::class.java).balancepay(BalanceParam(orderNo)).call {
                            // Same cache key as in onEvent, so both payment paths hand the order
                            // details over the same way.
                            model?.let{Cache.putCache(this@OrderPayView.javaClass.name+"to"+PayStatusActivity::class.java.name+"-data",it)}
                            this@OrderPayView.context.startActivity(Intent(this@OrderPayView.context,PayStatusActivity::class.java))
                            isToOrder = false
                            (this@OrderPayView.context as BaseActivity).finish()
                        }

                    }
                }
            }
            // The close icon asks for confirmation in a 560 by 300 dip dialog.
            iv_pay_close.onClick {
                val dialogView = this@OrderPayView.context.inflate { R.layout.dialog_cancel_pay }
                val dialog = dialogView.showDialog(dialogView.context.dip(560), dialogView.context.dip(300)) {}
                dialogView.btn_dialog_cancel.onClick {
                    // The cancel choice resumes payment by clicking submit again with the current
                    // selection.
                    this@initContentView.pay_submit.performClick()
                    dialog.dismiss()
                }
                dialogView.btn_dialog_sure.onClick {
                    // Dismisses the confirmation dialog first, then the outer dialog if one was
                    // assigned.
                    dialog.dismiss()
                    this@OrderPayView.dialog?.dismiss()
                }

            }
        }
    }
    @Subscribe
    fun onEvent( data : WeiXin.WXPayResult){
        // Only code "0" leads to the status page; any other code leaves the view open.
        if (data.code=="0"){
            model?.let{Cache.putCache(javaClass.name+"to"+PayStatusActivity::class.java.name+"-data",it)}
            context.startActivity(Intent(context,PayStatusActivity::class.java))
            isToOrder = false
            (v?.context as BaseActivity).finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        unRegister()
    }
    /**
     * Set from outside; while it is null, the confirm button closes only the confirmation dialog.
     */
    var dialog:AppCompatDialog?=null
}
