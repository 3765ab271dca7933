package com.first.chujiayoupin.model

/**
 * 设置秒杀开抢提醒
 */
data class RSetHint(
    val ProductId: Int = 0,
    val ActivityId: Int = 0
)
