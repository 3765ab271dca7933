/*
 * Paged list of users, total plus one page, each with a name, an avatar and a follow state.
 */
package com.first.chujiayoupin.model

/**
 * 关注或粉丝列表; isAttention 0 means not followed back.
 */
data class AttentionList(
    val total: Int = 0,
    val results: List<Attentions> = emptyList()
) {
    data class Attentions(
        val id: Int = 0,
        val nickName: String = "",
        val headPortrait: String = "",
        val isAttention: Int = 0
    )
}
