/*
 * Holds a string plus a coupon amount that defaults to 0.0.
 */
package com.first.chujiayoupin.module.home.noob

data class NoobPrefecture6(val data: String, val couponMoney: Double = 0.0)
