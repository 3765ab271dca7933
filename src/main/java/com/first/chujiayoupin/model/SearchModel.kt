/*
 * Holds one search answer: the sub-categories of the searched category, plus one page of matching
 * products with a count.
 */
package com.first.chujiayoupin.model

/**
 * 商品列表 with the sub-categories of the searched category.
 */
data class SearchModel(
    val kfUrl: String = "",
    val categories: List<SCategories> = emptyList(),
    val products: SProducts = SProducts()
) {
    /**
     * One sub-category, with its id, name and picture.
     */
    data class SCategories(
        val id: Int = 0,
        val categoryName: String = "",
        val picUrl: String = ""
    )

    /**
     * total is kept apart from results, so it can differ from results.size.
     */
    data class SProducts(
        val total: Int = 0,
        val results: List<SPResults> = emptyList()
    ) {
        /**
         * One listed product; price and marketPrice are kept separately, and commentPercent is a
         * Double.
         */
        data class SPResults(
            val id: Int = 0,
            val name: String = "",
            val imgUrl: String = "",
            val price: Double = 0.0,
            val marketPrice: Double = 0.0,
            val priceTags: List<String> = emptyList(),
            val totalStock: Int = 0,
            val commentPercent: Double = 0.0
        )
    }
}
