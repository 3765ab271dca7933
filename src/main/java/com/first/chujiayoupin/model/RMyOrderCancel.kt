package com.first.chujiayoupin.model

/**
 * 取消订单
 */
data class RMyOrderCancel(
    val OrderNo: String = "",
    val Reason: String = ""
)
