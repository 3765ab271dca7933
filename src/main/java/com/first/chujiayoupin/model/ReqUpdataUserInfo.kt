package com.first.chujiayoupin.model

/**
 * Describe: 更新基本信息
 */
data class ReqUpdataUserInfo(
        val NikeName: String = "", //昵称
        val imgUrl: String = "" //图片url
)
