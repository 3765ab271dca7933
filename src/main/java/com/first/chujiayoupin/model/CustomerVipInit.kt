/*
 * Member upgrade page reply: the user's avatar and nickname, the current and next level with exp
 * and nextLevelExp, and two product lists sharing VipProduct.
 */
package com.first.chujiayoupin.model

/**
 * 会员升级页: level, growth value and the products that upgrade.
 */
data class CustomerVipInit(
    val headUrl: String = "",
    val wxNickname: String = "",
    val vipLevelName: String = "",
    val nextVipLevelName: String = "",
    val isTop: Boolean = false,
    val exp: Long = 0L,
    val nextLevelExp: Long = 0L,
    val products: List<VipProduct> = emptyList(),
    val packageProducts: List<VipProduct> = emptyList()
) {
    data class VipProduct(
        val id: String = "",
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val totalStock: Int = 0
    )
}
