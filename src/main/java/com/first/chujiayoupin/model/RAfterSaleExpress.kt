/*
 * Holds the return shipment details for an after-sale order; every field is mutable and defaults
 * to an empty string.
 */
package com.first.chujiayoupin.model

data class RAfterSaleExpress(
    //售后单单号
    var supportNo: String = "",
    var returnExpressNo: String = "",
    //联系电话
    var receivePhone: String = "",
    //快递备注信息
    var remarks: String = "",
    //快递公司编码
    var returnExpressCompanyId: String = "",
    //快递公司名称
    var returnExpressCompany: String = ""
)
