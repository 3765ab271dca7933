package com.first.chujiayoupin.model

/**
 * TotalStock defaults to -1, so an unset stock differs from zero stock.
 */
data class BlackProducts(
    val Name: String="",
    val ImgUrl: String="",
    val LongImgUrl: String="",
    val TotalStock: Int=-1,
    val IsDisplay: Boolean=false,
    val Detail: String="",
    val Price: Double=0.00,
    val MarketPrice: Double=0.00,
    val Id: String=""
)
