package com.first.chujiayoupin.model

/**
 * 拼团详情; groupBuyState 2 has succeeded.
 */
data class GroupBuyDetailResult(
    val productName: String = "",
    val productImgUrl: String = "",
    val groupBuyPrice: Double = 0.0,
    val reduce: Double = 0.0,
    val groupCount: Int = 0,
    val successed: Int = 0,
    val remain: String = "",
    val ends: String = "",
    val groupBuyState: Int = 0,
    val isHeaderFree: Boolean = false,
    val headUrls: List<String> = emptyList(),
    val rule: String = "",
    val successTime: String = "",
    val receiveName: String = "",
    val receivePhone: String = "",
    val receiveAddress: String = "",
    val shareLink: String = "",
    val mallDescription: String = "",
    val serviceDescriptions: List<GoodsDetails.RepServiceDescriptions> = emptyList()
)
