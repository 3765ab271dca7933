package com.first.chujiayoupin.model

/**
 * Every time is kept as a raw string; only sumBalance is numeric, defaulting to zero.
 */
data class MyFansModel(
    val Id: String = "",
    val MemberId: String = "",
    val FriendId: String = "",
    val Source: String = "",
    val FansType: String = "",
    val addTime: String = "",
    val sumBalance: Int = 0,
    val wxNickname: String = "",
    val headUrl: String = "",
    val phone: String = "",
    val realName: String = "",
    val falseTime: String = ""
)
