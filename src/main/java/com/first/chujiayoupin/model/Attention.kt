package com.first.chujiayoupin.model

/**
 * 关注或取消关注: attentionFlag 1 follows, 2 unfollows the master id.
 */
data class Attention(
    var id: Int = 0,
    var attentionFlag: Int = 0
)
