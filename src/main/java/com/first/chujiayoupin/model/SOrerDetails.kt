package com.first.chujiayoupin.model

/**
 * One row of my orders. type: 0 header, 1 product, 2 footer, 3 no orders. total is the order
 * money, or "gift" on the product row of a gift order.
 */
data class SOrerDetails(
    val pId: String = "",
    val type: Int = 0,
    val commentState: Int = 0,
    val productSum: Int = 0,
    val state: Int = 0,
    val total: String = "",
    val orderType: Int = 0,
    val model: MyOrderDetails.ROrderDetails? = null,
    val modelGift: BlackProducts? = null
)
