package com.first.chujiayoupin.model

/**
 * Offset and total default to 0 and results to an empty list, so an instance built without
 * arguments holds no entries.
 */
data class OrderInfos(
    val Offset: Int = 0,
    val total: Int = 0,
    val results: List<OrderInfoList> = emptyList()
) {
    data class OrderInfoList(
        val messageTitle: String = "",
        val productPicture: String = "",
        val productName: String = "",
        val ExpressNo: String = "",
        val ExpressId: Int = 0,
        val ExpressCompanyName: String = "",
        val productPrice: Double = 0.0,
        val MemberId: Int = 0,
        val orderNo: String = "",
        val messageTime: String = "",
        val ScheduleId: String = "",
        val orderMessageType: Int = 0,
        val IsRead: Boolean = false
    )
}
