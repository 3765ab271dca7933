package com.first.chujiayoupin.model

/**
 * Every time is kept as a raw string; only SumBalance is numeric, defaulting to zero.
 */
data class MyFansModel(
    val Id: String = "",
    val MemberId: String = "",
    val FriendId: String = "",
    val Source: String = "",
    val FansType: String = "",
    val AddTime: String = "",
    val SumBalance: Int = 0,
    val WxNickname: String = "",
    val HeadUrl: String = "",
    val Phone: String = "",
    val RealName: String = "",
    val FalseTime: String = ""
)
