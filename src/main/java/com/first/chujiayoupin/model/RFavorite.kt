package com.first.chujiayoupin.model

/**
 * 收藏或取消收藏; the reply is the new favourite state.
 */
data class RFavorite(
    val ProductId: String = "",
    val ShopNo: String = "",
    val Name: String = "",
    val Type: String = ""
)
