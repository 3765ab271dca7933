package com.first.chujiayoupin.model

/**
 * The order line an after-sale request is for, with the chosen type ("1" 退货退款, "3" 仅退款)
 * and its title; filled in by the screens.
 */
data class SAfterSaleTypeModels(
    var id: Int = 0,
    var orderNo: String = "",
    var productName: String = "",
    var imgUrl: String = "",
    var spec: String = "",
    var productPrice: Double = 0.0,
    var productCount: Int = 0,
    var type: String = "",
    var title: String = ""
)
