package com.first.chujiayoupin.model

/**
 * Handed to the bargain goods screen; type 1 marks an opening from the details page.
 */
data class BaraginGoodsDetailParam2(
    val productId: Int = 0,
    val customerBargainId: Int = 0,
    val type: Int = 0
)
