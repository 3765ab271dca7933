package com.first.chujiayoupin.model

/**
 * 正在拼的团 of one group-buy product.
 */
data class GroupContinueListParam(
    val GroupBuyingId: Int = 0,
    val ProductId: Int = 0
)
