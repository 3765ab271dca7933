package com.first.chujiayoupin.model

/**
 * One row of the cart list. type: 0 activity header, 1 separator, 2 product, 3 empty cart,
 * 4 recommendations.
 */
data class SCart(
    val type: Int = 0,
    val productSum: Int = 0,
    var isCheckEdit: Boolean = false,
    val stock: Int = 0,
    val isDisplay: Boolean = false,
    val aactivityModel: ShoppingCart.ActivityFull? = null,
    val proModel: ShoppingCart.RepCart.CARProduct? = null,
    val recommProduct: List<RecommentData.Result> = emptyList()
)
