package com.first.chujiayoupin.model

/**
 * 砍价详情: the bargain record and the member who started it.
 */
data class MineBaraginDetailParam(
    val CustomerBargainId: Int = 0,
    val memberId: Int = 0
)
