/*
 * Holds a page of 素材 rows with a total count.
 */
package com.first.chujiayoupin.model

/**
 * 素材列表
 */
data class Material(
    val total: Int = 0,
    val results: List<MaterialLists> = emptyList()
) {
    /**
     * Each row carries product texts, a display time, images, three Double prices, a count and a
     * share url.
     */
    data class MaterialLists(
        val productId: Int = 0,
        val title: String = "",
        val name: String = "",
        val info: String = "",
        val description: String = "",
        val displayTime: String = "",
        val imgUrl: String = "",
        val imgUrls: List<String> = emptyList(),
        val price: Double = 0.0,
        val marketPrice: Double = 0.0,
        val sharePrice: Double = 0.0,
        val count: Int = 0,
        val shareUrl: String = ""
    )
}
