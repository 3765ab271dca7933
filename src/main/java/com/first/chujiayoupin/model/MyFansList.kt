package com.first.chujiayoupin.model

/**
 * With no arguments this gives an empty fan list and both counts zero.
 */
data class MyFansList(
    val MemberFansGetList: List<MyFansModel> = emptyList(),
    val TrueFansNum: Int = 0,
    val FalseFansNum: Int = 0
)
