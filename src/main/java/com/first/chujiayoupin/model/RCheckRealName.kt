package com.first.chujiayoupin.model

/**
 * 提交实名资料: phone, name, id card number and the two card photos.
 */
data class RCheckRealName(
    val Phone: String = "",
    val RealName: String = "",
    val IdCard: String = "",
    val FrontImgUrl: String = "",
    val BackImgUrl: String = ""
)
