package com.first.chujiayoupin.model

/**
 * 成为黄金会员: the same head card and products as BlackVip, under the names the gold card
 * screen dispatches its rows on.
 */
data class AuthgiftJoin(
    val title: String = "",
    val title2: String = "",
    val products: List<Product> = emptyList()
) {
    data class Product(
        val id: String = "",
        val name: String = "",
        val longImgUrl: String = "",
        val totalStock: Int = -1,
        val isDisplay: Boolean = false
    )
}
