package com.first.chujiayoupin.model

/**
 * money is a Double, so amounts carry binary floating-point rounding.
 */
data class PostMoney(
    val money: Double = 0.0
)
