/*
 * Pairs a list of fan records with separate true and false fan counts.
 */
package com.first.chujiayoupin.model

data class MyFansList(
    val memberFansGetList: List<MyFansModel> = emptyList(),
    val trueFansNum: Int = 0,
    val FalseFansNum: Int = 0
)
