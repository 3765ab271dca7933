/*
 * Payment request parameters: order number, and an app-call flag defaulting true.
 */
package com.first.chujiayoupin.model

data class AlpayParam(
    var OrderNo: String = "",//订单号
    var App: Boolean = true//是否为app调用
)
