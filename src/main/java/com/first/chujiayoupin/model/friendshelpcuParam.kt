package com.first.chujiayoupin.model

/**
 * 好友帮砍一刀
 */
data class friendshelpcuParam(
    val ProductId: Int = 0,
    val CustomerBargainId: Int = 0,
    val MemberId: Int = 0
)
