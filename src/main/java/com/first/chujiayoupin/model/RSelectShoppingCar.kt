package com.first.chujiayoupin.model

/**
 * 选择或取消选择购物车里的规格
 */
data class RSelectShoppingCar(
    val MemberId: Int = 0,
    val Selected: Boolean = false,
    val SpecIds: List<Int> = emptyList()
)
