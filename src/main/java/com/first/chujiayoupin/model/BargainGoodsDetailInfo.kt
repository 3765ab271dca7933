package com.first.chujiayoupin.model

/**
 * 砍价商品详情
 */
data class BargainGoodsDetailInfo(
    val activityFriendsHelpDetails: MineBargainDetail.FriendsHelpDetails = MineBargainDetail.FriendsHelpDetails()
)
