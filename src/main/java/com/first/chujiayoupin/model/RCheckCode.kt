package com.first.chujiayoupin.model

/**
 * 校验短信验证码
 */
data class RCheckCode(
    val Phone: String = "",
    val Type: String = "",
    val Code: String = ""
)
