package com.first.chujiayoupin.model

/**
 * 系统消息详情
 */
data class SystemDetails(
        var Id: Int = 0
)
