package com.first.chujiayoupin.model

/**
 * totalStock defaults to -1, so an unset stock differs from zero stock.
 */
data class BlackProducts(
    val name: String?="",
    val imgUrl: String="",
    val longImgUrl: String="",
    val totalStock: Int=-1,
    val isDisplay: Boolean=false,
    val detail: String="",
    val description: String = "",
    val commentPercent: Double = 0.0,
    val price: Double=0.00,
    val MarketPrice: Double=0.00,
    val id: String="",
    val imgUrls: List<String> = emptyList()
) {
    val Id: String
        @JvmName("getIdAlias") get() = id
}
