package com.first.chujiayoupin.model

/**
 * 信息列表
 */
data class SystemInfos(
        val Offset: Int = 0,
        val total: Int = 0,
        val results: List<SystemInfoList> = emptyList()
) {
    /**
     * One entry of results, with the same fields as SystemInfoDetails.
     */
    data class SystemInfoList(
        val id: Int = 0,
        val messageTitle: String = "",
        val messageContent: String = "",
        val messageCocer: String = "",
        val pageUrl: String = "",
        val messageSendTime: String = ""
    )
}
