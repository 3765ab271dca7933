package com.first.chujiayoupin.model

/**
 * skip 20 with take 10 selects entries 21 through 30.
 */
data class RBalanceRecord(
    var skip: Int = 0,//跳过条目
    var take: Int = 0//拿取条目
)
