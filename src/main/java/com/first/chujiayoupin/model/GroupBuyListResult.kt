/*
 * Holds a 拼团 list page: a cover image with its link, the category tabs and the product rows.
 */
package com.first.chujiayoupin.model

/**
 * 拼团商品列表 with the category tabs.
 */
data class GroupBuyListResult(
    val groupBuyCoverUrl: String = "",
    val groupBuyCoverHref: String = "",
    val categories: List<Category> = emptyList(),
    val products: Products = Products()
) {
    data class Category(
        val id: Int = 0,
        val categoryName: String = ""
    )

    /**
     * results is a MutableList, so rows can be appended to it in place.
     */
    data class Products(
        val results: MutableList<Result> = mutableListOf()
    )

    /**
     * One product row; both prices are Doubles, next to the group size and isLeaderFree flag.
     */
    data class Result(
        val id: Int = 0,
        val groupBuyingId: Int = 0,
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val groupBuyingPrice: Double = 0.0,
        val groupCount: Int = 0,
        val isLeaderFree: Boolean = false
    )
}
