/*
 * Carries a page of 种草 article rows in results, with a total count sent alongside them.
 */
package com.first.chujiayoupin.model

/**
 * 种草文章列表
 */
data class GrassArticles(
    val total: Int = 0,
    val results: List<GrassList> = emptyList()
) {
    /**
     * A list row is GrassArticle without comments, praises, counts and share data. It reuses
     * GrassArticle.GrassProducts for the linked goods.
     */
    data class GrassList(
        val id: Int = 0,
        val grassMasterId: Int = 0,
        val nickName: String = "",
        val headPortrait: String = "",
        val grassTitle: String = "",
        val grassContent: String = "",
        val releaseTime: String = "",
        val imgUrls: List<String> = emptyList(),
        val liked: Int = 0,
        val isLike: Int = 0,
        val isAttention: Int = 0,
        val isSelf: Boolean = false,
        val productList: List<GrassArticle.GrassProducts> = emptyList()
    )
}
