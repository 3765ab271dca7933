package com.first.chujiayoupin.model

/**
 * 余额明细一条: turn 1 is money in, any other value money out.
 */
data class BalanceRecord(
    val id: Int = 0,
    val typeNameStr: String = "",
    val addTime: String = "",
    val turn: Int = 0,
    val balance: Double = 0.0
)
