/*
 * Holds an order number and an App flag that defaults to true.
 */
package com.first.chujiayoupin.model

data class WechatParam(
    val OrderNo: String = "",
    val App: Boolean = true
)
