package com.first.chujiayoupin.model

/**
 * 单个0元购报名详情
 */
data class MHelpInfoRecord(
    val helpId: Int = 0,
    val cusId: Int = 0
)
