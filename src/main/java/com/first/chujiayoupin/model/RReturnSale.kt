/*
 * Holds one after-sale request as a single Support value that the form edits in place.
 */
package com.first.chujiayoupin.model

/**
 * 申请售后, filled in by the after-sale form.
 */
data class RReturnSale(
    val support: Support = Support()
) {
    /**
     * Its fields are mutable and imgUrls can grow, so the form fills it step by step.
     */
    data class Support(
        var orderNo: String = "",
        var orderDetailId: Int = 0,
        //1 退货退款 3 仅退款
        var supportType: Int = 0,
        var productCount: Int = 0,
        var refundMoney: Double = 0.0,
        var supportWhy: String = "",
        var supportDetail: String = "",
        val imgUrls: MutableList<String> = mutableListOf()
    )
}
