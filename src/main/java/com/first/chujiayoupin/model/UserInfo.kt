package com.first.chujiayoupin.model

/**
 * 账户设置
 */
data class UserInfo(
    val authNo: String = "",
    val nikeName: String = "",
    val imgUrl: String = "",
    val wxNikeName: String = "",
    val wxPhone: String = ""
)
