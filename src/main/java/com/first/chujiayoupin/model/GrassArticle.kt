/*
 * Holds one 种草 article: author, text, images, linked goods, comments, praises and the viewer's
 * like, collection and attention flags. Every field has a default, so the class can be built with
 * no arguments. collectionCount alone is a var, so it can be changed on the instance.
 */
package com.first.chujiayoupin.model

/**
 * 种草文章详情; checkState 1 is reviewed (shareable), else under review. Id and IsSelf are spellings
 * some readers use.
 */
data class GrassArticle(
    val id: Int = 0,
    val grassMasterId: Int = 0,
    val nickName: String = "",
    val headPortrait: String = "",
    val grassTitle: String = "",
    val grassContent: String = "",
    val releaseTime: String = "",
    val imgUrls: List<String> = emptyList(),
    val productList: List<GrassProducts> = emptyList(),
    val articleComments: List<GArticleComments> = emptyList(),
    val articlePraises: List<ArticlePraises.Praises> = emptyList(),
    val commentsCount: Int = 0,
    var collectionCount: Int = 0,
    val liked: Int = 0,
    val isLike: Int = 0,
    val isCollection: Int = 0,
    val isAttention: Int = 0,
    val isSelf: Boolean = false,
    val checkState: Int = 0,
    val shareUrl: String = ""
) {
    /**
     * The properties id and Id would both compile to a getter named getId, and JvmName renames
     * this one to getIdAlias so the two JVM signatures don't clash.
     */
    val Id: Int
        @JvmName("getIdAlias") get() = id
    /**
     * No JvmName is needed here, because isSelf keeps the getter name isSelf while IsSelf compiles
     * to getIsSelf.
     */
    val IsSelf: Boolean
        get() = isSelf

    /**
     * Prices are Strings here. GrassArticles.GrassList reuses this type for its linked goods.
     */
    data class GrassProducts(
        val id: Int = 0,
        val name: String = "",
        val description: String = "",
        val imgUrl: String = "",
        val salePrice: String = "",
        val marketPrice: String = ""
    )

    data class GArticleComments(
        val userName: String = "",
        val comment: String = ""
    )
}
