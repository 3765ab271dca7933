/*
 * Holds a 拼团 product detail: the product with images and specs, postage, group size, ends, rule,
 * tips, share data and the groups on offer. Specs and service descriptions reuse GoodsDetails
 * types, so changes to those types also change this model.
 */
package com.first.chujiayoupin.model

/**
 * 拼团商品详情
 */
data class GroupDetailInfo(
    val product: Product = Product(),
    val maxPrice: String = "",
    val postMoney: Double = 0.0,
    val groupCount: Int = 0,
    val ends: Long = 0L,
    val rule: String = "",
    val tips: String = "",
    val favorite: Boolean = false,
    val shareLink: String = "",
    val shareTitle: String = "",
    val groupBuys: List<GroupUserInfo> = emptyList(),
    val serviceDescriptions: List<GoodsDetails.RepServiceDescriptions> = emptyList()
) {
    /**
     * maxPrice is kept as a String, unlike the Double prices of this product.
     */
    data class Product(
        val id: Int = 0,
        val groupBuyingId: Int = 0,
        val name: String = "",
        val detail: String = "",
        val imgUrl: String = "",
        val imgUrls: List<String> = emptyList(),
        val price: Double = 0.0,
        val groupBuyingPrice: Double = 0.0,
        val commentPercent: Double = 0.0,
        val sellCount: Int = 0,
        val favoriteCount: Int = 0,
        val specs: List<GoodsDetails.RepProduct.RepSpec> = emptyList()
    )

    /**
     * One open group on the detail page. It has the same fields as GroupContinueList.Result plus
     * canJoin.
     */
    data class GroupUserInfo(
        val id: Int = 0,
        val headUrl: String = "",
        val wxNickname: String = "",
        val remain: Int = 0,
        val ends: Long = 0L,
        val canJoin: Boolean = false
    )
}
