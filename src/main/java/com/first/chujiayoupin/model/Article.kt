/*
 * Identifies an article by its ArticleId, which defaults to zero.
 */
package com.first.chujiayoupin.model

data class Article(
    val ArticleId: Int=0
)
