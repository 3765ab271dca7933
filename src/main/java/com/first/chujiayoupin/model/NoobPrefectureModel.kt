/*
 * Holds the 新人专区 page: the banner block, coupon money, products grouped twice (by category and by
 * activity), a share link and mall text.
 */
package com.first.chujiayoupin.model

/**
 * 新人专区: the zone's banner and coupon, then products by category and by activity.
 */
data class NoobPrefectureModel(
    val newuserZone: NewuserZone = NewuserZone(),
    val couponMoney: Double = 0.0,
    val categories: List<NoobCategory> = emptyList(),
    val activities: List<NoobActivity> = emptyList(),
    val shareLink: String = "",
    val mallDescription: String = ""
) {
    data class NewuserZone(
        val imgUrl: String = "",
        val couponPic: String = "",
        val title1: String = "",
        val title2: String = "",
        val title3: String = ""
    )

    /**
     * One category group of products.
     */
    data class NoobCategory(
        val categoryName: String = "",
        val products: List<NoobProduct> = emptyList()
    )

    /**
     * One activity group, sharing NoobProduct with the category groups.
     */
    data class NoobActivity(
        val activityName: String = "",
        val products: List<NoobProduct> = emptyList()
    )

    /**
     * Both groupings share this row, so one product layout can serve either. Its id is a String,
     * as in HomeData's product modules.
     */
    data class NoobProduct(
        val id: String = "",
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val marketPrice: Double = 0.0,
        val totalStock: Int = 0
    )
}
