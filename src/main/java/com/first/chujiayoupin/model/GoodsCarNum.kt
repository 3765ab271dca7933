/*
 * Holds the shopping cart item count and a decimal total.
 */
package com.first.chujiayoupin.model

/**
 * Defaults make a missing count or total read as zero.
 */
data class GoodsCarNum(
        val cartNum: Int = 0,//购物车数量
        val Total: Double = 0.0
)
