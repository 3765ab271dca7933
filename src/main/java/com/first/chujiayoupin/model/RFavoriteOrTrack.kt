package com.first.chujiayoupin.model

/**
 * 收藏 (2) 或足迹 (3) 列表
 */
data class RFavoriteOrTrack(
    val Type: Int = 0
)
