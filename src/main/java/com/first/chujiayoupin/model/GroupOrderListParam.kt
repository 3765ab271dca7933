package com.first.chujiayoupin.model

/**
 * 我的拼团订单
 */
data class GroupOrderListParam(
    val OrderStateParam: List<Int> = emptyList(),
    val OrderType: List<Int> = emptyList()
)
