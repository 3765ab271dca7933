package com.first.chujiayoupin.model

/**
 * 信息列表入参
 */
data class SystemInfo(
        var take: Int = 0,
        var skip: Int = 0
)
