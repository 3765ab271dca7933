/*
 * Starts Alipay or WeChat Pay for an order, with one copy of each on OrderPayActivity and one on
 * OrderPayView. Only the Alipay path acts on the result here; the WeChat path just builds the
 * request for payWx.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Intent
import com.renlalix.base_lib.alipay.payAli
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.wx.payWx
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.WXData
import com.first.chujiayoupin.module.commodity.PayStatusActivity
import com.first.chujiayoupin.module.commodity.goods.ui.OrderPayView
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity

/**
 * 支付宝支付
 */
fun OrderPayActivity.initAlPay(param: String) {
    payAli(param) {
        // Only the result "0" counts as success; any other result leaves the screen as it is.
        if (it == "0") {
            val details = model
            if (details != null) {
                // The order model is cached for the status screen when it is present, but the
                // screen opens either way.
                Cache.putCache("${this.javaClass.name}to${PayStatusActivity::class.java.name}-data", details)
            }
            startActivity(Intent(this, PayStatusActivity::class.java))
            isToOrder = false
            finish()
        }
    }
}

fun OrderPayActivity.initWechatPay(weData: WXData) {
    val data = WeiXin.WXPayModel()
    data.appId = weData.appid
    data.partnerId = weData.partnerid
    data.prepayId = weData.prepayid
    // The package value is a fixed constant; every other field is copied unchanged from the
    // server's WXData.
    data.packageValue = "Sign=WXPay"
    data.nonceStr = weData.noncestr
    data.timeStamp = weData.timestamp
    data.sign = weData.sign

    payWx(this, data)
}

fun OrderPayView.initAlPay(param: String) {
    context.payAli(param) {
        if (it == "0") {
            val details = model
            if (details != null) {
                Cache.putCache("${this.javaClass.name}to${PayStatusActivity::class.java.name}-data", details)
            }
            // Finishing requires the view's context to be a BaseActivity, or the cast below
            // throws.
            context.startActivity(Intent(context, PayStatusActivity::class.java))
            isToOrder = false
            (context as BaseActivity).finish()
        }
    }
}

fun OrderPayView.initWechatPay(weData: WXData) {
    val data = WeiXin.WXPayModel()
    data.appId = weData.appid
    data.partnerId = weData.partnerid
    data.prepayId = weData.prepayid
    data.packageValue = "Sign=WXPay"
    data.nonceStr = weData.noncestr
    data.timeStamp = weData.timestamp
    data.sign = weData.sign

    payWx(context, data)
}
