package com.first.chujiayoupin.model

/**
 * Handed to the logistics screen: the order, its state text and how many goods it holds.
 */
data class Logisittics(
    val orderId: String = "",
    val orderState: String = "",
    val productSum: Int = 0
)
