package com.first.chujiayoupin.model

/**
 * 发起砍价
 */
data class BargainCommitParam(
    val ProductId: Int = 0,
    val ActivityBargainId: Int = 0,
    val SpecId: Int = 0,
    val AddressId: Int = 0,
    val Price: Double = 0.0
)
