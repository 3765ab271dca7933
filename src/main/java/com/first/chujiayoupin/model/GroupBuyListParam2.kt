package com.first.chujiayoupin.model

/**
 * 拼团首页
 */
data class GroupBuyListParam2(
    val Skip: Int = 0,
    val Take: Int = 0
)
