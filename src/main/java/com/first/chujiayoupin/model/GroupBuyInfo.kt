package com.first.chujiayoupin.model

/**
 * 一键参团
 */
data class GroupBuyInfo(
    val productName: String = "",
    val productImgUrl: String = "",
    val groupBuyPrice: Double = 0.0,
    val reduce: Double = 0.0,
    val groupCount: Int = 0,
    val successed: Int = 0,
    val remain: Int = 0,
    val headUrls: List<String> = emptyList(),
    val rule: String = ""
)
