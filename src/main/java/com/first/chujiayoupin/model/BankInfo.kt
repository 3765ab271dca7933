package com.first.chujiayoupin.model

/**
 * 银行
 */
data class BankInfo(
    val bankName: String = ""
)
