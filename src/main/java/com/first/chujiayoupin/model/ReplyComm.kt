package com.first.chujiayoupin.model

/**
 * Describe:回复内容model
 */
data class ReplyComm(
        var id: Int = 0,
        var comment: String = "",
        var replyCommentId: Int = 0
)
