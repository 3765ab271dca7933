package com.first.chujiayoupin.model

/**
 * 发起砍价的结果: id is the new bargain record.
 */
data class BargainCommitInfoResult(
    val id: Int = 0
)
