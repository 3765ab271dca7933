package com.first.chujiayoupin.model

/**
 * Both fields have defaults, so OrderSubmit() gives an empty OrderNo and false.
 */
data class OrderSubmit(
    val OrderNo: String = "",
    val Free: Boolean = false
)
