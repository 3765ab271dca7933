package com.first.chujiayoupin.model

/**
 * 我点赞的文章: Id is the grass master whose praises are listed.
 */
data class ArticlePrai(
    var Id: Int = 0
)
