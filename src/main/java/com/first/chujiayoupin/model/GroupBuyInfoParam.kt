package com.first.chujiayoupin.model

/**
 * 参团
 */
data class GroupBuyInfoParam(
    val GroupBuyId: Int = 0
)
