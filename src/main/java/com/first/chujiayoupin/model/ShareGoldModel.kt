package com.first.chujiayoupin.model

/**
 * 分享朋友得黄金会员: price of the gold card and what it brings.
 */
data class ShareGoldModel(
    val saleGoldPrice: Double = 0.0,
    val totalDeuPrice: Double = 0.0,
    val totalCouponMoney: Double = 0.0
)
