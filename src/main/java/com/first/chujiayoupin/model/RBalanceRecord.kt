package com.first.chujiayoupin.model

/**
 * Skip 20 with Take 10 selects entries 21 through 30.
 */
data class RBalanceRecord(
    var Skip: Int = 0,//跳过条目
    var Take: Int = 0//拿取条目
)
