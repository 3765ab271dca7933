package com.first.chujiayoupin.model

/**
 * 申请提现
 */
data class BalanceWithdraw(
    val Money: Double = 0.0,
    val BankcardNo: String = "",
    val BankName: String = ""
)
