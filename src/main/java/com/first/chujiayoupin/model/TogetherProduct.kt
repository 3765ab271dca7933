package com.first.chujiayoupin.model

/**
 * 凑单商品
 */
data class TogetherProduct(
    val productId: String = "",
    val productName: String = "",
    val productImgUrl: String = "",
    val price: Double = 0.0,
    val marketPrice: Double = 0.0,
    val totalStock: Int = 0
)
