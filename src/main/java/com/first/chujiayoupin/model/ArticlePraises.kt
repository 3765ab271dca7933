/*
 * Praise reply: one Praises per praise, with the praiser's name and avatar and the praised
 * article's title, text and pictures.
 */
package com.first.chujiayoupin.model

/**
 * 点赞记录: also the praise entries carried by an article.
 */
data class ArticlePraises(
    val results: List<Praises> = emptyList()
) {
    data class Praises(
        val articleId: Int = 0,
        val grassMasterId: Int = 0,
        val nickName: String = "",
        val headPortrait: String = "",
        val praiseTime: String = "",
        val grassTitle: String = "",
        val grassContent: String = "",
        val imgUrls: List<String> = emptyList()
    )
}
