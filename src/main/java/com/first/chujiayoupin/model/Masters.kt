package com.first.chujiayoupin.model

/**
 * 种草达人主页
 */
data class Masters(
    val id: Int = 0,
    val nickName: String = "",
    val headPortrait: String = "",
    val attentionCount: Int = 0,
    val fansCount: Int = 0,
    val praiseCount: Int = 0,
    val fansTrends: Boolean = false,
    val praisesTrends: Boolean = false,
    val isAttention: Int = 0,
    val isSelf: Boolean = false
)
