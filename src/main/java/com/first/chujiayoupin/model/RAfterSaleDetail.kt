package com.first.chujiayoupin.model

/**
 * 售后详情或取消售后
 */
data class RAfterSaleDetail(
    val SupportNo: String = ""
)
