package com.first.chujiayoupin.model

/**
 * 优惠券列表: State "1" 未使用, "2" 已使用, "3" 已过期.
 */
data class RCouponList(
    val State: String = ""
)
