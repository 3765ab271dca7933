package com.first.chujiayoupin.model

/**
 * 拼团商品列表 of one category.
 */
data class GroupBuyListParam(
    val CategoryId: Int = 0,
    val Skip: Int = 0,
    val Take: Int = 0
)
