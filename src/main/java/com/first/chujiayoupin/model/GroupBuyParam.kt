package com.first.chujiayoupin.model

/**
 * 拼团订单
 */
data class GroupBuyParam(
    val OrderNo: String = ""
)
