package com.first.chujiayoupin.model

/**
 * 批量取消收藏或删除足迹: Type "2" 收藏, "3" 足迹.
 */
data class RDelFavorite(
    val Ids: List<String> = emptyList(),
    val All: Boolean = false,
    val Type: String = ""
)
