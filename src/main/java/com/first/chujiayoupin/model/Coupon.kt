package com.first.chujiayoupin.model

/**
 * The coupons of an order confirmation, as the coupon chooser receives them.
 */
typealias Coupon = OrderConfirm.RepCoupon
