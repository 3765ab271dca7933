package com.first.chujiayoupin.model

/**
 * Describe:回复内容model
 */
data class ReplyComm(
        var Id: Int = 0,
        var Comment: String = "",
        var ReplyCommentId: Int = 0
)
