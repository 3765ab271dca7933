package com.first.chujiayoupin.model

/**
 * 礼包商品详情; Product is the spelling one reader uses.
 */
data class GiftData(
    val product: BlackProducts = BlackProducts(),
    val shareLink: String = "",
    val mallDescription: String = ""
) {
    val Product: BlackProducts?
        @JvmName("getProductAlias") get() = product
}
