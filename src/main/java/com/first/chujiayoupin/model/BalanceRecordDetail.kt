package com.first.chujiayoupin.model

/**
 * 余额明细详情: inType or outType tell which of the optional texts apply.
 */
data class BalanceRecordDetail(
    val typeName: String = "",
    val stateStr: String = "",
    val balance: Double = 0.0,
    val turn: Int = 0,
    val inType: Int = 0,
    val outType: Int = 0,
    val orderNo: String = "",
    val supportNo: String = "",
    val addTime: String = "",
    val applyTime: String = "",
    val completeTime: String = "",
    val bankName: String = "",
    val bankcardNo: String = "",
    val failReason: String = "",
    val refundReason: String = ""
)
