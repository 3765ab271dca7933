package com.first.chujiayoupin.model

/**
 * 正在拼的团 of one group-buy product.
 */
data class GroupContinueListParam(
    val ProductId: Int = 0,
    val GroupBuyingId: Int = 0
)
