package com.first.chujiayoupin.model

/**
 * One row of the after-sale order list: type 0 header, 1 product.
 */
data class SOrerDetails1(
    val pId: String = "",
    val type: Int = 0,
    val addtime: String = "",
    val model: MyOrderDetails.ROrderDetails? = null
)
