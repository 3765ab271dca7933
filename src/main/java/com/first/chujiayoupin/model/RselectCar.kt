package com.first.chujiayoupin.model

/**
 * Cart selection summary: CartNum count and total sum, both default to zero.
 */
data class RselectCar(
    val CartNum: Int = 0,
    val total: Double = 0.0 //合计
)
