package com.first.chujiayoupin.model

/**
 * 按卡号查询所属银行
 */
data class BankCardNo(
    val CardNo: String = ""
)
