package com.first.chujiayoupin.model

/**
 * Every field defaults to an empty string and stays mutable, so it can be filled in later.
 */
data class RAfterSaleExpress(
    //售后单单号
    var SupportNo: String = "",
    var ReturnExpressNo: String = "",
    //联系电话
    var ReceivePhone: String = "",
    //快递备注信息
    var Remarks: String = "",
    //快递公司编码
    var ReturnExpressCompanyId: String = "",
    //快递公司名称
    var ReturnExpressCompany: String = ""
)
