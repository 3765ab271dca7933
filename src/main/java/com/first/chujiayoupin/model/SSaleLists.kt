package com.first.chujiayoupin.model

/**
 * One row of the sales details: type 0 header, 1 product, 2 amount. orderNo "gift" marks the
 * product row of a gift order.
 */
data class SSaleLists(
    val type: Int = 0,
    val orderTime: String = "",
    val orderNo: String = "",
    val orderMoney: String = "",
    val stateStr: String = "",
    val reward: Double = 0.0,
    val model: MyOrderDetails.ROrderDetails? = null,
    val giftmodel: BlackProducts? = null
)
