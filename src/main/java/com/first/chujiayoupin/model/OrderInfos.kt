package com.first.chujiayoupin.model

/**
 * Offset and Total default to 0 and Results to an empty list, so an instance built without
 * arguments holds no entries.
 */
data class OrderInfos(
    val Offset: Int = 0,
    val Total: Int = 0,
    val Results: List<OrderInfoList> = emptyList()
) {
    data class OrderInfoList(
        val MessageTitle: String = "",
        val ProductPicture: String = "",
        val ProductName: String = "",
        val ExpressNo: String = "",
        val ExpressId: Int = 0,
        val ExpressCompanyName: String = "",
        val ProductPrice: Double = 0.0,
        val MemberId: Int = 0,
        val OrderNo: String = "",
        val MessageTime: String = "",
        val ScheduleId: String = "",
        val OrderMessageType: Int = 0,
        val IsRead: Boolean = false
    )
}
