package com.first.chujiayoupin.model

/**
 * 在售订单 (销售明细)
 */
data class GetSaleList(
    val saleList: List<MyOrderModel.SMyOrderResults> = emptyList()
)
