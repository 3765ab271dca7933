/*
 * Holds a titled block of recommended products, one Result per item with its price, tags and
 * stock.
 */
package com.first.chujiayoupin.model

/**
 * 推荐商品; the cart also builds one from its own recommendations.
 */
data class RecommentData(
    val title: String = "",
    val imgUrl: String = "",
    val results: List<Result> = emptyList()
) {
    /**
     * isDisplay defaults to true when the field is not set.
     */
    data class Result(
        val id: String = "",
        val name: String = "",
        val description: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val priceTags: List<String> = emptyList(),
        val totalStock: Int = 0,
        val isDisplay: Boolean = true
    )
}
