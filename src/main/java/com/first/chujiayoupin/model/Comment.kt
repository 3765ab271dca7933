/*
 * Carries a single read-only CommentId, which defaults to zero when omitted.
 */
package com.first.chujiayoupin.model

data class Comment(
    val CommentId:Int=0
)
