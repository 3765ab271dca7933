package com.first.chujiayoupin.model

/**
 * 我的优惠券; s and e are the start and end of the valid period.
 */
data class CouponList(
    val results: List<Result> = emptyList()
) {
    data class Result(
        val couponMoney: Double = 0.0,
        val fullMoney: Double = 0.0,
        //1 运费优惠券
        val discountType: Int = 0,
        val typeName: String = "",
        val remark: String = "",
        val s: String = "",
        val e: String = ""
    )
}
