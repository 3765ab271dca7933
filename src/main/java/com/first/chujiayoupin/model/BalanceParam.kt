package com.first.chujiayoupin.model

/**
 * 余额支付: the order to pay from the balance.
 */
data class BalanceParam(
    val OrderNo: String = ""
)
