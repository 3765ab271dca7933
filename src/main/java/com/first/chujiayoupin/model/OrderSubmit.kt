package com.first.chujiayoupin.model

/**
 * Both fields have defaults, so OrderSubmit() gives an empty orderNo and false.
 */
data class OrderSubmit(
    val orderNo: String = "",
    val free: Boolean = false
)
