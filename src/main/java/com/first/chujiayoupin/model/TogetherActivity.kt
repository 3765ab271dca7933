package com.first.chujiayoupin.model

/**
 * N元任选 activity: reduceMoney pieces for fullMoney yuan.
 */
data class TogetherActivity(
    val fullMoney: Double = 0.0,
    val reduceMoney: Double = 0.0,
    val togetherProducts: List<TogetherProduct> = emptyList()
)
