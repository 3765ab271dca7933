package com.first.chujiayoupin.model

/**
 *@describe:详情获取运费
 */
data class RGetPostMoney(
    val Province: String = "",// 广东省
    val MemberId: String = "",// 0
    val SpecId: String = "",
    val Num: String = "" //1
)
