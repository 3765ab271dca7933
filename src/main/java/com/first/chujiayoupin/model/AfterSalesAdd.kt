/*
 * Holds after-sales support data: nested support number, order number and id.
 */
package com.first.chujiayoupin.model

data class AfterSalesAdd(
    val support: Supports = Supports()
) {
    data class Supports(
        val supportNo: String = "",
        val OrderNo: String = "",
        val Id: Int = 0
    )
}
