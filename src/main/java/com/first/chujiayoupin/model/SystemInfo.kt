package com.first.chujiayoupin.model

/**
 * 信息列表入参
 */
data class SystemInfo(
        var take: Int = 0,
        var skip: Int = 0,
        /** The kind of messages listed (OrderInfoActivity asks for 3, order messages). */
        var messageType: Int = 0
)
