package com.first.chujiayoupin.model

/**
 * 售后详情: the request with its history, and the order line; also posted as a reload event.
 */
data class SAfterSaleDetailModels(
    val support: SSupport = SSupport(),
    val orderDetail: MyOrderDetails.ROrderDetails = MyOrderDetails.ROrderDetails()
) {
    data class SSupport(
        val supportNo: String? = null,
        val supportState: Int = 0,
        val supportWhy: String = "",
        val supportDetail: String = "",
        val imgUrls: List<String> = emptyList(),
        val timer: Long = 0L,
        val records: List<SRecords> = emptyList()
    ) {
        data class SRecords(
            val isClient: Boolean = false,
            val addTime: String = "",
            val remark: String = ""
        )
    }
}
