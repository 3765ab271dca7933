package com.first.chujiayoupin.model

/**
 * 微信支付参数 for a PayReq.
 */
data class WXData(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)
