package com.first.chujiayoupin.model

/**
 * 信息列表
 */
data class SystemInfos(
        val Offset: Int = 0,
        val Total: Int = 0,
        val Results: List<SystemInfoList> = emptyList()
) {
    /**
     * One entry of Results, with the same fields as SystemInfoDetails.
     */
    data class SystemInfoList(
        val Id: Int = 0,
        val MessageTitle: String = "",
        val MessageContent: String = "",
        val MessageCocer: String = "",
        val PageUrl: String = "",
        val MessageSendTime: String = ""
    )
}
