package com.first.chujiayoupin.model

/**
 * 拼团商品详情
 */
data class GroupDetailParam(
    val GroupBuyingId: Int = 0,
    val ProductId: Int = 0,
    val ShopNo: String = ""
)
