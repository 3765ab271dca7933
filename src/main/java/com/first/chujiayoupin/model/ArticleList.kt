/*
 * Paged article reply: total plus one page of results. Each article carries its products, comments
 * and praise entries, using types from other models.
 */
package com.first.chujiayoupin.model

/**
 * 种草文章分页 (我的文章, 关注的文章, 收藏)
 */
data class ArticleList(
    val total: Int = 0,
    val results: List<Articles> = emptyList()
) {
    /**
     * isLike and isAttention are 1 or 0; Id and IsLike are the spellings some readers use.
     */
    data class Articles(
        val id: Int = 0,
        val grassMasterId: Int = 0,
        val grassTitle: String = "",
        val shortTitle: String = "",
        val grassContent: String = "",
        val headPortrait: String = "",
        val releaseTime: String = "",
        val imgUrls: List<String> = emptyList(),
        val liked: Int = 0,
        val isLike: Int = 0,
        val isAttention: Int = 0,
        val isSelf: Boolean = false,
        val productList: List<GrassArticle.GrassProducts> = emptyList(),
        val articleComments: List<ArticleComment> = emptyList(),
        val articlePraises: List<ArticlePraises.Praises> = emptyList()
    ) {
        /**
         * JvmName is needed because the default JVM getter of Id would clash with getId of id;
         * IsLike's getter is getIsLike, which clashes with nothing.
         */
        val Id: Int
            @JvmName("getIdAlias") get() = id
        val IsLike: Int
            get() = isLike

        /**
         * A comment as carried inside an article: only the author's name and the text.
         */
        data class ArticleComment(
            val userName: String = "",
            val comment: String = ""
        )
    }
}
