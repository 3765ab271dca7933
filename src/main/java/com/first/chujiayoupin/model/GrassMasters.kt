/*
 * Wraps the 种草达人 list; each row has an id, nickname, avatar and attention flag.
 */
package com.first.chujiayoupin.model

/**
 * 种草达人列表
 */
data class GrassMasters(
    val results: List<GrassList> = emptyList()
) {
    data class GrassList(
        val id: Int = 0,
        val nickName: String = "",
        val headPortrait: String = "",
        val isAttention: Int = 0
    )
}
