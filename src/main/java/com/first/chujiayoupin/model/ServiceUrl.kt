package com.first.chujiayoupin.model

/**
 * 客服链接
 */
data class ServiceUrl(
    val kfUrl: String = ""
)
