package com.first.chujiayoupin.model

/**
 * 我的订单 of one state; also posted as an event to reload the order lists.
 */
data class RMyOrderModel(
    var orderStateParam: String = ""
)
