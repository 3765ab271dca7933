package com.first.chujiayoupin.model

/**
 * id 0 and an empty comment are the defaults here.
 */
data class ArticleComment(
    var id:Int=0,
    var comment:String=""
)
