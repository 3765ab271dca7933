package com.first.chujiayoupin.model

/**
 * 实名认证状态
 */
data class GetRealNameStatus(
    val state: Int = 0,
    val refuseReason: String = ""
)
