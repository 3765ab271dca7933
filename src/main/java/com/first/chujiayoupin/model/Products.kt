package com.first.chujiayoupin.model

/**
 * 可关联的商品 (search for goods to link to an article).
 */
data class Products(
    val results: List<ProductSelects> = emptyList()
) {
    data class ProductSelects(
        var id: Int = 0,
        var name: String = "",
        var description: String = "",
        var imgUrl: String = "",
        var salePrice: String = "",
        var marketPrice: String = ""
    )
}
