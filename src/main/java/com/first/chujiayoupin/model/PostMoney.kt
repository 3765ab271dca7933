package com.first.chujiayoupin.model

/**
 * Money is a Double, so amounts carry binary floating-point rounding.
 */
data class PostMoney(
    val Money: Double = 0.0
)
