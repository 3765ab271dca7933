package com.first.chujiayoupin.model

/**
 * 确认收货或查看物流 of one order.
 */
data class RConfirmReceipt(
    val OrderNo: String = ""
)
