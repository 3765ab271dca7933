package com.first.chujiayoupin.model

/**
 * 售后列表: each record holds the support request and the order line it is for.
 */
data class AfterSaleModel(
    val list: List<SaleList> = emptyList()
) {
    data class SaleList(
        val support: Supports = Supports(),
        val orderDetail: OrderDetails = OrderDetails()
    ) {
        data class Supports(
            val supportNo: String = "",
            //1 寄回待处理 2 完成 3 否决 4 取消 5 待审核 6 待寄回 7 申请否决 8 关闭
            val supportState: Int = 0,
            val addTime: String = ""
        )

        data class OrderDetails(
            val imgUrl: String = "",
            val productName: String = "",
            val productPrice: Double = 0.0,
            val spec: String = "",
            val productCount: Int = 0
        )
    }
}
