package com.first.chujiayoupin.model

/**
 * 信息列表入参
 */
data class SystemInfo(
        var Take: Int = 0,
        var Skip: Int = 0
)
