package com.first.chujiayoupin.model

/**
 * 个人中心: member, vip level, money and order counts (待付款, 待发货, 待收货, 待评价, 售后).
 * identity 0 is an ordinary member. Also posted as an event to reload the my tab. Id is the
 * spelling the fans screens use.
 */
data class UserData(
    val id: String = "",
    val name: String = "",
    val wxNickname: String = "",
    val headUrl: String = "",
    val phone: String = "",
    val identity: Int = 0,
    val isAuthed: Boolean = false,
    val isForward: Boolean = false,
    val isTop: Boolean = false,
    val upgradeTips: Boolean = false,
    val vipLevelName: String = "",
    val nextVipLevelName: String = "",
    val exp: Int = 0,
    val grassMasterId: Int = 0,
    val shopNo: String = "",
    val shopName: String = "",
    val shopDesc: String = "",
    val shopUrl: String = "",
    val balance: Double = 0.0,
    val togetMoney: Double = 0.0,
    val totalWithdrawMoney: Double = 0.0,
    val totalCouponMoney: Double = 0.0,
    val saleGoldPrice: Double = 0.0,
    val reduceMoney: Double = 0.0,
    val orders: List<Int> = listOf(0, 0, 0, 0, 0)
) {
    val Id: String
        @JvmName("getIdAlias") get() = id
}
