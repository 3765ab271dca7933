package com.first.chujiayoupin.model

/**
 * 购物车: the products, the full-reduction activities grouping some of them, and
 * recommendations. ProductId, IsChecked and IsDisplay are spellings the cart screen uses.
 */
data class ShoppingCart(
    val member: Member = Member(),
    val cart: RepCart = RepCart(),
    val activityFulls: List<ActivityFull> = emptyList(),
    val platformTrusts: List<HomeData.RepPlatformTrust> = emptyList(),
    val products: List<RecommentData.Result> = emptyList(),
    val total: Double = 0.0
) {
    data class Member(
        val id: Int = 0
    )

    data class RepCart(
        val products: List<CARProduct> = emptyList()
    ) {
        data class CARProduct(
            val id: String = "",
            val ProductId: Int = 0,
            val specId: Int = 0,
            val name: String = "",
            val imgUrl: String = "",
            val spec: String = "",
            val price: Double = 0.0,
            var num: Int = 0,
            val stock: Int = 0,
            val limit: Int = 0,
            var IsChecked: Boolean = false,
            val IsDisplay: Boolean = true
        ) {
            val isChecked: Boolean
                get() = IsChecked
        }
    }

    /**
     * 满减: reduceMoney pieces for fullMoney yuan, over productIds.
     */
    data class ActivityFull(
        val typeName: String = "",
        val fullMoney: Double = 0.0,
        val reduceMoney: Double = 0.0,
        val productIds: List<String> = emptyList()
    )
}
