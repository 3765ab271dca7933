package com.first.chujiayoupin.model

/**
 * Cart selection summary: CartNum count and Total sum, both default to zero.
 */
data class RselectCar(
    val CartNum: Int = 0,
    val Total: Double = 0.0 //合计
)
