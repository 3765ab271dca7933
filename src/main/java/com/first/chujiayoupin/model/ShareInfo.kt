package com.first.chujiayoupin.model

/**
 * 分享好友, 分享去赚钱: what the gold card invite shares.
 */
data class ShareInfo(
    val title: String = "",
    val headUrl: String = "",
    val shareUrl: String = ""
)
