package com.first.chujiayoupin.model

/**
 * 砍价商品详情
 */
data class BaraginGoodsDetailParam(
    val productId: Int = 0,
    val customerBargainId: Int = 0
)
