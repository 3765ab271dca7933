package com.first.chujiayoupin.model

/**
 * 确认订单: lines, addresses, coupons and the money before coupons.
 */
data class OrderConfirm(
    val member: Member = Member(),
    val orderDetails: List<MyOrderDetails.ROrderDetails> = emptyList(),
    val addresses: List<RepAddresse> = emptyList(),
    val selectAddress: RepAddresse? = null,
    val coupons: List<RepCoupon> = emptyList(),
    val productMoney: Double = 0.0,
    val postageMoney: Double = 0.0,
    val togetherMoney: Double = 0.0,
    val orderMoney: Double = 0.0
) {
    data class Member(
        val id: String = ""
    )

    /**
     * A customerId of "-0x1101" marks the placeholder sent when an address was deleted. Id and
     * fullAddress are spellings some readers use.
     */
    data class RepAddresse(
        val customerId: String = "",
        val id: String = "",
        val name: String = "",
        val phone: String = "",
        val province: String = "",
        val city: String = "",
        val area: String = "",
        val address: String = "",
        val fullAdress: String = "",
        val isDefault: Boolean = false,
        val postAddress: String = ""
    ) {
        val Id: String
            @JvmName("getIdAlias") get() = id
        val fullAddress: String
            get() = fullAdress
    }

    /**
     * couponType gives the usage text when limit is empty; discountType 1 is a freight coupon.
     */
    data class RepCoupon(
        val id: String = "",
        val couponMoney: Double = 0.0,
        val fullMoney: Double = 0.0,
        val couponType: String = "",
        val discountType: Int = 0,
        val limit: String = "",
        val beginTime: String = "",
        val endTime: String = "",
        val usable: Boolean = false
    )
}
