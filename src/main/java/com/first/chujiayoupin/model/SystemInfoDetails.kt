package com.first.chujiayoupin.model

/**
 * 系统消息详情
 */
data class SystemInfoDetails(
        val Id: Int = 0,
        val messageTitle: String = "",
        val messageContent: String = "",
        val messageCocer: String = "",
        val PageUrl: String = "",
        val messageSendTime: String = ""
)
