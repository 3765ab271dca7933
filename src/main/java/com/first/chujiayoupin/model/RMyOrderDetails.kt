package com.first.chujiayoupin.model

/**
 * 订单详情; also posted as an event to reload the order screens.
 */
data class RMyOrderDetails(
    val OrderNo: String = "",
    val Pay: String = ""
)
