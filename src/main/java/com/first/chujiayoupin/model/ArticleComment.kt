package com.first.chujiayoupin.model

/**
 * Id 0 and an empty Comment are the defaults here.
 */
data class ArticleComment(
    var Id:Int=0,
    var Comment:String=""
)
