/*
 * An article's comments, total plus one page; each comment holds its replies and a flag marking
 * the user's own comment.
 */
package com.first.chujiayoupin.model

/**
 * 文章评论列表; each comment carries its replies.
 */
data class CommentLists(
    val total: Int = 0,
    val results: List<Commentions> = emptyList()
) {
    data class Commentions(
        val id: Int = 0,
        val userName: String = "",
        val headUrl: String = "",
        val comment: String = "",
        val commentTime: String = "",
        val isSelfComment: Boolean = false,
        val commentReplyList: List<CommentReplys> = emptyList()
    ) {
        /**
         * A reply names both its writer (userName) and the person it answers (replyUserName).
         */
        data class CommentReplys(
            val id: Int = 0,
            val userName: String = "",
            val replyUserName: String = "",
            val headUrl: String = "",
            val comment: String = "",
            val commentTime: String = "",
            val commentFlag: Int = 0,
            val isSelfReplyComment: Boolean = false
        )
    }
}
