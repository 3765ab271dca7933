package com.first.chujiayoupin.model

/**
 * 分享后多砍的金额
 */
data class BargainShareData(
    val price: Double = 0.0
)
