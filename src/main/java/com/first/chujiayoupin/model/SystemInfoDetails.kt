package com.first.chujiayoupin.model

/**
 * 系统消息详情
 */
data class SystemInfoDetails(
        val Id: Int = 0,
        val MessageTitle: String = "",
        val MessageContent: String = "",
        val MessageCocer: String = "",
        val PageUrl: String = "",
        val MessageSendTime: String = ""
)
